/*
 * Renders the catch-all category row, which shows as selected only when no subcategory is chosen.
 * Clicking it clears the selection by passing null to onSelect.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CommunityAllCategoryItem(
    private val selectedSubcategory: String?,
    private val onSelect: (String?) -> Unit
) {
  @Composable
  operator fun invoke(
      itemScope: LazyItemScope
  ) {
    CommunityCategoryRow(
        "全部社区内容",
        "按发布时间浏览所有社区帖子",
        selectedSubcategory == null,
        { onSelect(null) }
    )
  }
}
