/*
 * Wraps the view model's searchSuggestionsNow as a plain no-argument callback.
 */
package com.weltevo.app.ui

internal class SearchSuggestionsNowAction(
    private val viewModel: MinecraftWordleViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.searchSuggestionsNow()
    }
}
