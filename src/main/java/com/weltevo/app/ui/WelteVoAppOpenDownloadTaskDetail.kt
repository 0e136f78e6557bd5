/*
 * Turns a download task back into an open detail page. It sets [detail] to the InAppDetail that
 * matches the task's item type, then asks the view model to load that item, using the task's item
 * id.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState
import com.weltevo.app.ui.screen.AppDownloadTask

/** Opens the detail page of the resource, skin or wallpaper that [task] downloaded. */
internal fun welteVoAppOpenDownloadTaskDetail(
    viewModel: MainViewModel,
    detail: MutableState<InAppDetail?>,
    task: AppDownloadTask,
) {
    // Any itemType other than these three exact strings matches no branch, so neither the detail
    // state nor the view model changes.
    when (task.itemType) {
        "resource" -> {
            detail.value = InAppDetail.Resource(task.itemId)
            viewModel.loadResourceDetail(task.itemId)
        }
        "skin" -> {
            detail.value = InAppDetail.Skin(task.itemId)
            viewModel.loadSkinDetail(task.itemId)
        }
        "wallpaper" -> {
            detail.value = InAppDetail.Wallpaper(task.itemId)
            viewModel.loadWallpaperDetail(task.itemId)
        }
    }
}
