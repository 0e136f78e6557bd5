/*
 * Adapts openResource into a (ResourceItem) -> Unit function object that keeps the view model and
 * both state holders, so callers supply only the item.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ResourceItem

internal class ResourceOpener(
    private val viewModel: MainViewModel,
    private val unlockedResourceDownloadId: androidx.compose.runtime.MutableState<Int?>,
    private val detail: androidx.compose.runtime.MutableState<InAppDetail?>
) : (ResourceItem) -> Unit {
    override fun invoke(item: ResourceItem) {
        openResource(viewModel, unlockedResourceDownloadId, detail, item)
    }
}
