/*
 * Holds a single lazy-list item that renders one fixed string in muted theme text.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Stateless object, so its content lambda is created once and shared by every caller.
 */
internal object MyArticlesEmptyItem {
  /**
   * Uses onSurfaceVariant, matching the text colour in MyArticlesLoadingItem.content.
   */
  val content: @Composable LazyItemScope.() -> Unit = {
    Text(text = "\u6682\u65e0\u6587\u7ae0", color = MaterialTheme.colorScheme.onSurfaceVariant)
  }
}
