package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MyArticlesPreviousPageLabel {
  /**
   * Same label as MyScreenPreviousPageLabel.content; edits to one should mirror the other.
   */
  val content: @Composable RowScope.() -> Unit = {
    Text(text = "\u4e0a\u4e00\u9875")
  }
}
