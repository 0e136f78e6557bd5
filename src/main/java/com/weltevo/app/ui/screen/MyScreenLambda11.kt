package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MyScreenLambda11 {
  /**
   * Label text is identical to MyScreenLambda17.lambda_1; keep both in step.
   */
  val lambda_1: @Composable RowScope.() -> Unit = {
    Text(text = "\u4e0a\u4e00\u9875")
  }
}
