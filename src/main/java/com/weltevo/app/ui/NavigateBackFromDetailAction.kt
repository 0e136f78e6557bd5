/*
 * Binds navigateBackFromDetail to one detail state holder as a no-argument callback.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

internal class NavigateBackFromDetailAction(
    private val detailState: MutableState<InAppDetail?>,
) : () -> Unit {
    override fun invoke() {
        navigateBackFromDetail(detailState)
    }
}
