/*
 * Passes each sort value straight to the view model's updateServerSort.
 */
package com.weltevo.app.ui

internal class ServerSortUpdater(
    private val viewModel: MainViewModel
) : (String) -> Unit {
    override fun invoke(sort: String) {
        viewModel.updateServerSort(sort)
    }
}
