package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MyScreenLambda18 {
  /**
   * Same label as MyScreenLambda13.lambda_3; edits to one should mirror the other.
   */
  val lambda_1: @Composable RowScope.() -> Unit = {
    Text(text = "\u4e0b\u4e00\u9875")
  }
}
