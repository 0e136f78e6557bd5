/*
 * Forwards a nullable server category to the view model's updateServerCategory.
 */
package com.weltevo.app.ui

internal class ServerCategoryUpdater(
    private val viewModel: MainViewModel
) : (String?) -> Unit {
    override fun invoke(category: String?) {
        viewModel.updateServerCategory(category)
    }
}
