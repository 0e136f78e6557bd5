/*
 * Forwards a nullable server version to the view model's updateServerVersion.
 */
package com.weltevo.app.ui

internal class ServerVersionUpdater(
    private val viewModel: MainViewModel
) : (String?) -> Unit {
    override fun invoke(version: String?) {
        viewModel.updateServerVersion(version)
    }
}
