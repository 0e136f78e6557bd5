package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MyScreenNextPageLabel {
  /**
   * Label text is identical to MyArticlesNextPageLabel.content; keep both in step.
   */
  val content: @Composable RowScope.() -> Unit = {
    Text(text = "\u4e0b\u4e00\u9875")
  }
}
