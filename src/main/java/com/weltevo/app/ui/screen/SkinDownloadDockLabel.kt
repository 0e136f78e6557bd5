/*
 * Draws the content of the skin download button inside a row: a spinner or a download icon, an 8dp
 * gap, then one bold line of text. The text is chosen by priority from the loading, submitting,
 * ads and unlock flags.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon

@Composable
internal fun RowScope.SkinDownloadDockLabel(
    rewardLoading: Boolean,
    downloadSubmitting: Boolean,
    adsEnabled: Boolean,
    unlocked: Boolean,
) {
    // Either busy state replaces the 22dp icon with a 20dp spinner, and the same 8dp spacer
    // follows, so the text's position barely changes.
    if (rewardLoading || downloadSubmitting) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp,
        )
        Spacer(Modifier.width(8.dp))
    } else {
        SvgIcon("download.svg", contentDescription = "下载皮肤", modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(8.dp))
    }
    Text(
        text = when {
            rewardLoading -> "正在加载视频广告..."
            downloadSubmitting -> "准备下载中..."
            adsEnabled && !unlocked -> "观看视频解锁下载"
            else -> "下载皮肤文件"
        },
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
