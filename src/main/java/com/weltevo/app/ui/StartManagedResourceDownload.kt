/*
 * Hands resource and wallpaper files to startManagedDownload, each tagged with a kind string, the
 * item's id and title, a URL, an optional file name and the shared downloadTasks list. The
 * resource path picks a file name and passes a record callback. The wallpaper path passes neither
 * a file name nor a callback.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.data.DownloadLink
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.WallpaperItem
import com.weltevo.app.data.displayTitle
import com.weltevo.app.ui.screen.AppDownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Downloads [resource]'s file behind [link] into the download manager on [scope], after keeping
 * the resource's download record.
 */
internal fun startManagedResourceDownload(
    viewModel: MainViewModel,
    scope: CoroutineScope,
    context: Context,
    state: State<MainUiState>,
    detail: MutableState<InAppDetail?>,
    currentTab: MutableState<BottomTab>,
    pagerState: PagerState,
    pagerTabs: List<BottomTab>,
    downloadTasks: MutableState<List<AppDownloadTask>>,
    resource: ResourceItem,
    link: DownloadLink,
) {
    // The first non-blank of the four names wins, so a blank fileName with fileNameAlt "map.zip"
    // gives "map.zip"; when all four are blank, fileName is null.
    val fileName = listOf(link.fileName, link.fileNameAlt, link.originalFileName, link.originalFileNameAlt)
        .firstOrNull { it.isNotBlank() }
    // This function does not suspend, so the download starts in a coroutine on scope and the call
    // returns at once.
    scope.launch {
        // The record callback is only handed over here; startManagedDownload decides whether and
        // when it runs.
        startManagedDownload(
            context, scope, downloadTasks, "resource", resource.id, resource.displayTitle, link.url, fileName,
            saveRecord = { viewModel.recordResourceDownload(resource, link) },
        )
    }
}

/** Downloads [item]'s original wallpaper file into the download manager. */
internal suspend fun startManagedWallpaperDownload(
    viewModel: MainViewModel,
    context: Context,
    state: State<MainUiState>,
    pagerTabs: List<BottomTab>,
    scope: CoroutineScope,
    detail: MutableState<InAppDetail?>,
    currentTab: MutableState<BottomTab>,
    pagerState: PagerState,
    downloadTasks: MutableState<List<AppDownloadTask>>,
    item: WallpaperItem,
) {
    // The URL is the first non-null of downloadUrl, downloadMediaPath, mediaUrl and mediaPath; the
    // Elvis chain only skips nulls, so a blank downloadUrl still wins.
    startManagedDownload(
        context, scope, downloadTasks, "wallpaper", item.id, item.title,
        item.downloadUrl ?: item.downloadMediaPath ?: item.mediaUrl ?: item.mediaPath, null,
    )
}
