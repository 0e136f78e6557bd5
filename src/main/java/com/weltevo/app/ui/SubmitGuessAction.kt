/*
 * Wraps the view model's submitGuess as a plain no-argument callback.
 */
package com.weltevo.app.ui

internal class SubmitGuessAction(
    private val viewModel: MinecraftWordleViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.submitGuess()
    }
}
