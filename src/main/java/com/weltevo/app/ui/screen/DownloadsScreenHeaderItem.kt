/*
 * Renders the downloads screen header by passing three fixed text strings, in a set order, to
 * ModernSectionHeader.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object DownloadsScreenHeaderItem {

  @Composable
  operator fun invoke(item: LazyItemScope) {
    ModernSectionHeader(
      "下载管理器",
      "本地文件中心",
      "查看下载进度与已保存文件",
    )
  }
}
