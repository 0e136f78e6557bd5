/*
 * Renders an empty-state card with the download icon and two fixed lines of text, saying no
 * download task is active.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object DownloadsNoActiveTasksItem {

  @Composable
  operator fun invoke(item: LazyItemScope) {
    EmptyStateCard(
      "download.svg",
      "当前没有下载任务",
      "开始下载后，实时进度会显示在这里",
    )
  }
}
