/*
 * Supplies one fixed lazy-list item: a single string drawn in the theme's onSurfaceVariant colour.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Because this is an object, the content lambda exists once and every caller shares it.
 */
internal object MyPublishedResourcesEmptyItem {
  /**
   * One lazy item; its colour matches MyPublishedResourcesLoadingItem.content's text.
   */
  val content: @Composable LazyItemScope.() -> Unit = {
    Text(text = "\u6682\u65e0\u8d44\u6e90", color = MaterialTheme.colorScheme.onSurfaceVariant)
  }
}
