/*
 * Provides one lazy-list item that renders a fixed string in the theme's onSurfaceVariant colour.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MyArticlesLoadingItem {
  /**
   * Reads the colour from MaterialTheme during composition, so it follows the current colour
   * scheme.
   */
  val content: @Composable LazyItemScope.() -> Unit = {
    Text(text = "\u6b63\u5728\u52a0\u8f7d\u6211\u7684\u6587\u7ae0...", color = MaterialTheme.colorScheme.onSurfaceVariant)
  }
}
