package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object MyPublishedResourcesSectionHeaderItem {
  /**
   * Three positional strings whose order must match ModernSectionHeader's parameters, as in
   * MyArticlesSectionHeaderItem.
   */
  val content: @Composable LazyItemScope.() -> Unit = {
    ModernSectionHeader("\u6211\u53d1\u5e03\u7684\u8d44\u6e90", "\u521b\u4f5c\u8005\u5185\u5bb9", "\u5728\u9876\u90e8\u5207\u6362\u5df2\u53d1\u5e03\u3001\u5f85\u5ba1\u6838\u548c\u5df2\u62d2\u7edd\u8d44\u6e90\uff0c\u70b9\u51fb\u53ef\u8fdb\u5165\u8d44\u6e90\u8be6\u60c5")
  }
}
