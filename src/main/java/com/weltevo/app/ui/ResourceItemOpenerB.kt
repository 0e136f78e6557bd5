/*
 * Resource click handler with the same bound state and the same openResource call as
 * ResourceItemOpener, so the two act alike.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

import com.weltevo.app.data.ResourceItem

internal class ResourceItemOpenerB(
    private val viewModel: MainViewModel,
    private val unlockedResourceDownloadId: MutableState<Int?>,
    private val detail: MutableState<InAppDetail?>,
) : (ResourceItem) -> Unit {
    override fun invoke(item: ResourceItem) {
        openResource(viewModel, unlockedResourceDownloadId, detail, item)
    }
}
