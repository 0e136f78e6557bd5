/*
 * Wraps a ModernSectionHeader call with three fixed strings as a ready-made lazy-list item.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object MyArticlesSectionHeaderItem {
  /**
   * The arguments are positional, so swapping two strings moves them into each other's slots.
   */
  val content: @Composable LazyItemScope.() -> Unit = {
    ModernSectionHeader("\u6211\u7684\u6587\u7ae0", "\u53d1\u5e03\u8bb0\u5f55", "\u6bcf\u9875 10 \u6761\uff0c\u70b9\u51fb\u53ef\u8fdb\u5165\u6587\u7ae0\u8be6\u60c5")
  }
}
