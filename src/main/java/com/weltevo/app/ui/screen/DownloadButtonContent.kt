/*
 * Fills the row of a download button from three flags fixed at construction. While loading is true
 * it shows a small spinner and a loading message. Otherwise it shows a download icon and a label
 * chosen by UnlockAwareDownloadButtonLabel.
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
import androidx.compose.ui.unit.dp

import com.weltevo.app.ui.SvgIcon

internal class DownloadButtonContent(
  private val loading: Boolean,
  private val unlocked: Boolean,
  private val directDownload: Boolean,
) {
  @Composable
  operator fun RowScope.invoke() {
    // While loading, the icon and label are left out entirely, so unlocked and directDownload have
    // no visible effect until loading turns false.
    if (loading) {
      // The spinner uses onPrimary, which suits a button drawn on the primary colour.
      CircularProgressIndicator(
        Modifier.size(20.dp),
        color = MaterialTheme.colorScheme.onPrimary,
        strokeWidth = 2.dp,
      )
      // Both branches put the same 8.dp gap before the text, so the text starts at a steady
      // offset.
      Spacer(Modifier.width(8.dp))
      Text("正在加载视频广告...")
    } else {
      SvgIcon("download.svg", "下载", Modifier.size(22.dp))
      Spacer(Modifier.width(8.dp))
      UnlockAwareDownloadButtonLabel(unlocked = unlocked, directDownload = directDownload)
    }
  }
}
