/*
 * Renders the category row for the entry at index, shows it as selected when its key equals
 * selectedSubcategory, and reports that key through onSelect.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.KeyLabel

internal class CommunityItemContent(
    private val items: List<KeyLabel>,
    private val selectedSubcategory: String?,
    private val onSelect: (String?) -> Unit
) {
  @Composable
  operator fun invoke(
      itemScope: LazyItemScope,
      index: Int
  ) {
    val item = items[index]
    // A key with no entry in the description map gets an empty description through orEmpty.
    CommunityCategoryRow(
        item.label,
        COMMUNITY_SUBCATEGORY_DESCRIPTIONS[item.key].orEmpty(),
        selectedSubcategory == item.key,
        { onSelect(item.key) }
    )
  }
}
