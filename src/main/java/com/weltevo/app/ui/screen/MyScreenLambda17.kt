package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MyScreenLambda17 {
  /**
   * Same label as MyScreenLambda11.lambda_1; edits to one should mirror the other.
   */
  val lambda_1: @Composable RowScope.() -> Unit = {
    Text(text = "\u4e0a\u4e00\u9875")
  }
}
