/*
 * Packages openResource as a function object taking a ResourceItem, with the view model and both
 * mutable states bound in.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.ResourceItem

private class ResourceOpenHandler(
  private val viewModel: MainViewModel,
  private val unlockedResourceDownloadId: MutableState<Int?>,
  private val detailState: MutableState<InAppDetail?>
) : (ResourceItem) -> Unit {
  override fun invoke(res: ResourceItem) {
    // Each call forwards the same captured states with the clicked item.
    openResource(viewModel, unlockedResourceDownloadId, detailState, res)
  }
}
