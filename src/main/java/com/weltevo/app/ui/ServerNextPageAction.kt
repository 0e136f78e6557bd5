/*
 * Each invocation calls goServerNextPage on the given view model.
 */
package com.weltevo.app.ui

internal class ServerNextPageAction(
    private val viewModel: MainViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.goServerNextPage()
    }
}
