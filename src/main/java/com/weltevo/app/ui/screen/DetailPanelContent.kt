/*
 * Renders the action column of a wallpaper detail panel: an optional preview button, a download
 * button, a login hint and a back button. The preview button appears only when there is no dynamic
 * video preview and the wallpaper has a non-blank preview image, and clicking it sets the caller's
 * previewVisible state to true. The download button routes through downloadClick, which either
 * calls the login callback or launches the download on the supplied coroutine scope. While the
 * download runs, wallpaperDownloadSubmitting is held true, and that also disables the button. Both
 * MutableState holders come from the caller and are shared with it.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.WallpaperDetailPayload
import com.weltevo.app.data.WallpaperItem
import com.weltevo.app.data.previewImage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the panel's inputs so that invoke can render them. Callers pass the enclosing ColumnScope,
 * while the buttons are placed in their own Column spaced 10 dp apart.
 */
internal class DetailPanelContent(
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
        scope: ColumnScope
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            if (!hasDynamicVideoPreview) {
                val previewUrl: String? = wallpaper.previewImage
                // isNullOrBlank covers a missing image as well as an empty or whitespace-only URL,
                // so neither case shows a preview button.
                if (!previewUrl.isNullOrBlank()) {
                    val capturedPreviewVisible = previewVisible
                    // The remembered click lambda is keyed on the state holder, so the same
                    // callback instance is kept across recompositions until a different
                    // MutableState is passed in.
                    FilledTonalButton(
                        onClick = remember(capturedPreviewVisible) {
                            val captured = object : () -> Unit {
                                override fun invoke() {
                                    capturedPreviewVisible.value = true
                                }
                            }
                            captured
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(18.dp),
                        colors = ButtonDefaults.filledTonalButtonColors(
                            containerColor = MaterialTheme.colorScheme.secondaryContainer.copy(
                                alpha = 0.78f
                            ),
                            contentColor = MaterialTheme.colorScheme.onSecondaryContainer
                        )
                    ) {
                        Text("\u9884\u89c8")
                    }
                }
            }
            // Reading the flag during composition subscribes to it, so the button disables when
            // the flag turns true and re-enables when it clears.
            val downloadEnabled = !wallpaperDownloadSubmitting.value
            // The qualified reference is needed because the invoke parameter named scope, a
            // ColumnScope, shadows the CoroutineScope property.
            val coroutineScope = this@DetailPanelContent.scope
            // Every value that downloadClick receives is also a remember key, so the handler is
            // rebuilt whenever any of them changes and never acts on an outdated login state or
            // wallpaper.
            Button(
                onClick = remember(
                    userLoggedIn,
                    onRequireLogin,
                    wallpaperDownloadSubmitting,
                    coroutineScope,
                    onStartManagedDownload,
                    wallpaper
                ) {
                    object : () -> Unit {
                        override fun invoke() {
                            downloadClick(
                                loggedIn = userLoggedIn,
                                requireLogin = onRequireLogin,
                                scope = coroutineScope,
                                state = wallpaperDownloadSubmitting,
                                startDownload = onStartManagedDownload,
                                item = wallpaper
                            )
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = downloadEnabled,
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary
                )
            ) {
                // The label switches with login state. The hint text below appears only for
                // logged-out users.
                Text(if (userLoggedIn) "\u4e0b\u8f7d\u539f\u59cb\u58c1\u7eb8" else "\u767b\u5f55\u540e\u4e0b\u8f7d")
            }
            if (!userLoggedIn) {
                Text(
                    text = "\u8bf7\u5148\u767b\u5f55\u8d26\u53f7\uff0c\u767b\u5f55\u540e\u624d\u53ef\u4e0b\u8f7d\u539f\u59cb\u58c1\u7eb8\u3002",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Back calls the caller's callback directly, without a remembered wrapper.
            Button(
                onClick = onBackToCollection,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                    contentColor = MaterialTheme.colorScheme.onSecondaryContainer
                )
            ) {
                Text("\u8fd4\u56de")
            }
        }
    }

    // Asks for login first; ignores clicks while a download is already being submitted.
    private fun downloadClick(
        loggedIn: Boolean,
        requireLogin: () -> Unit,
        scope: CoroutineScope,
        state: MutableState<Boolean>,
        startDownload: suspend (WallpaperItem) -> Unit,
        item: WallpaperItem
    ): Unit {
        if (!loggedIn) {
            requireLogin()
            return Unit
        }
        if (state.value) return Unit
        // The download runs on the caller's scope, so cancelling that scope cancels it, and the
        // click itself returns at once.
        scope.launch {
            state.value = true
            // The finally block clears the flag whether startDownload returns, throws or is
            // cancelled, so the button is not left disabled after a failure.
            try {
                startDownload(item)
            } finally {
                state.value = false
            }
        }
    }
}
