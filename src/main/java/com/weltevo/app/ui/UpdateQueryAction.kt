/*
 * Forwards each query string to the view model's updateQuery as a single-argument callback.
 */
package com.weltevo.app.ui

internal class UpdateQueryAction(
    private val viewModel: MinecraftWordleViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.updateQuery(query)
    }
}
