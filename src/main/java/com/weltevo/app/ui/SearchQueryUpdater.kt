/*
 * Forwards each typed query string unchanged to the view model's resource search.
 */
package com.weltevo.app.ui

internal class SearchQueryUpdater(
    private val viewModel: MainViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.updateResourceSearchQuery(query)
    }
}
