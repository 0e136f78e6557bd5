/*
 * Picks the play button's label: the in-app-playing text needs shouldLoadPlayer set and non-null
 * playerHtml; otherwise the play-in-app prompt shows.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.BilibiliVideoButtonLabel(
    playerHtml: String?,
    shouldLoadPlayer: MutableState<Boolean>
) {
    Text(if (shouldLoadPlayer.value && playerHtml != null) "正在应用内播放" else "在 APP 内播放")
}
