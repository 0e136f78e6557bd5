package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MyScreenLambda20 {
  /**
   * Theme colour onSurfaceVariant, the same as MyScreenLambda15 and MyScreenLambda21 use.
   */
  val lambda_1: @Composable LazyItemScope.() -> Unit = {
    Text(text = "\u6b63\u5728\u52a0\u8f7d\u6211\u53d1\u5e03\u7684\u8d44\u6e90...", color = MaterialTheme.colorScheme.onSurfaceVariant)
  }
}
