/*
 * Forwards a guess name string to the view model's removeSelectedGuess as a single-argument
 * callback.
 */
package com.weltevo.app.ui

internal class RemoveSelectedGuessAction(
    private val viewModel: MinecraftWordleViewModel,
) : (String) -> Unit {
    override fun invoke(name: String) {
        viewModel.removeSelectedGuess(name)
    }
}
