/*
 * Passes each search query straight to updateServerSearchQuery.
 */
package com.weltevo.app.ui

internal class ServerSearchQueryUpdater(
    private val viewModel: MainViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.updateServerSearchQuery(query)
    }
}
