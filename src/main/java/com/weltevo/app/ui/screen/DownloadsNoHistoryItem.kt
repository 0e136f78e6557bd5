/*
 * Renders an empty-state card with a check icon and two fixed lines of text, saying no download
 * record exists yet.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object DownloadsNoHistoryItem {

  @Composable
  operator fun invoke(item: LazyItemScope) {
    EmptyStateCard(
      "check_one.svg",
      "还没有下载记录",
      "已完成或失败的任务会保留在这里",
    )
  }
}
