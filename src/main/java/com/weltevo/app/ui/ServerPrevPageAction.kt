/*
 * Each invocation calls goServerPrevPage on the given view model.
 */
package com.weltevo.app.ui

internal class ServerPrevPageAction(
    private val viewModel: MainViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.goServerPrevPage()
    }
}
