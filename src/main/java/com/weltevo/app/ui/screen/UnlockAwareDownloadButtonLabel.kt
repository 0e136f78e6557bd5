package com.weltevo.app.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The resource download button's text: a download once the shown resource is [unlocked] or no ad
 * gate applies ([directDownload]), else the reward-video unlock.
 */
@Composable
internal fun UnlockAwareDownloadButtonLabel(unlocked: Boolean, directDownload: Boolean) {
    Text(
        when {
            unlocked -> "已解锁，选择下载方式"
            directDownload -> "下载资源"
            else -> "观看视频广告解锁下载"
        },
    )
}
