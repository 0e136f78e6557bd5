package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MyScreenPreviousPageLabel {
  /**
   * Label text is identical to MyArticlesPreviousPageLabel.content; keep both in step.
   */
  val content: @Composable RowScope.() -> Unit = {
    Text(text = "\u4e0a\u4e00\u9875")
  }
}
