/*
 * Supplies one fixed lazy-list item showing a single line of muted text, coloured from the current
 * MaterialTheme colour scheme.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * It has no state or parameters, and the same lambda is handed to each caller.
 */
internal object MyPublishedResourcesLoadingItem {
  /**
   * Theme colour onSurfaceVariant, the same as MyArticlesLoadingItem and MyPublishedResourcesEmptyItem use.
   */
  val content: @Composable LazyItemScope.() -> Unit = {
    Text(text = "\u6b63\u5728\u52a0\u8f7d\u6211\u53d1\u5e03\u7684\u8d44\u6e90...", color = MaterialTheme.colorScheme.onSurfaceVariant)
  }
}
