package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MyScreenLambda13 {
  /**
   * Label text is identical to MyScreenLambda18.lambda_1; keep both in step.
   */
  val lambda_3: @Composable RowScope.() -> Unit = {
    Text(text = "\u4e0b\u4e00\u9875")
  }
}
