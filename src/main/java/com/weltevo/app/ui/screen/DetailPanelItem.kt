/*
 * Adapts the detail panel for use as a lazy-list item. Each composition builds a
 * DetailPanelContent from the same inputs and renders it inside DetailPanel, passing DetailPanel's
 * lambda receiver as the content's column scope.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.weltevo.app.data.WallpaperDetailPayload
import com.weltevo.app.data.WallpaperItem

import kotlinx.coroutines.CoroutineScope

internal class DetailPanelItem(
    private val hasDynamicVideoPreview: Boolean,
    private val wallpaper: WallpaperItem,
    private val previewVisible: MutableState<Boolean>,
    private val userLoggedIn: Boolean,
    private val onRequireLogin: () -> Unit,
    private val wallpaperDownloadSubmitting: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val onStartManagedDownload: suspend (WallpaperItem) -> Unit,
    private val onBackToCollection: () -> Unit,
    private val payload: WallpaperDetailPayload
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        // this.scope picks the CoroutineScope property, because the invoke parameter named scope
        // is a LazyItemScope.
        val content = DetailPanelContent(
            hasDynamicVideoPreview,
            wallpaper,
            previewVisible,
            userLoggedIn,
            onRequireLogin,
            wallpaperDownloadSubmitting,
            this.scope,
            onStartManagedDownload,
            onBackToCollection,
            payload
        )
        // content(this) calls DetailPanelContent's operator invoke, so DetailPanel's receiver must
        // be a ColumnScope.
        DetailPanel {
            content(this)
        }
    }
}
