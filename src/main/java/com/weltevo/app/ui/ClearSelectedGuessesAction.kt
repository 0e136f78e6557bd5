/*
 * Wraps the view model's clearSelectedGuesses as a plain no-argument callback.
 */
package com.weltevo.app.ui

internal class ClearSelectedGuessesAction(
    private val viewModel: MinecraftWordleViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearSelectedGuesses()
    }
}
