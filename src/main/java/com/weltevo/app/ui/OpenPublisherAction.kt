/*
 * Binds the view model and detail state into openPublisher, leaving an Int callback that takes
 * only the publisher id.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

internal class OpenPublisherAction(
    private val viewModel: MainViewModel,
    private val detailState: MutableState<InAppDetail?>,
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        openPublisher(viewModel, detailState, id)
    }
}
