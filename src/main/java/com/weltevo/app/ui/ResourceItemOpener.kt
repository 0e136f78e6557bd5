/*
 * Resource click handler bound to a view model, the unlocked download id state and the detail-page
 * state; each call delegates to openResource.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

import com.weltevo.app.data.ResourceItem

internal class ResourceItemOpener(
    private val viewModel: MainViewModel,
    private val unlockedResourceDownloadId: MutableState<Int?>,
    private val detail: MutableState<InAppDetail?>,
) : (ResourceItem) -> Unit {
    override fun invoke(item: ResourceItem) {
        openResource(viewModel, unlockedResourceDownloadId, detail, item)
    }
}
