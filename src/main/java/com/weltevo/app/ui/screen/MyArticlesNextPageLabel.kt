package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MyArticlesNextPageLabel {
  /**
   * Same label as MyScreenNextPageLabel.content; edits to one should mirror the other.
   */
  val content: @Composable RowScope.() -> Unit = {
    Text(text = "\u4e0b\u4e00\u9875")
  }
}
