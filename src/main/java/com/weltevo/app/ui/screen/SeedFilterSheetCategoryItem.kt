/*
 * Renders the category group of the filter sheet, listing the filter options' categories after a
 * leading "all" entry, and writes the picked value back into the shared draft.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.SeedFilterOptions
import com.weltevo.app.data.SeedSelectedFilters

internal class SeedFilterSheetCategoryItem(
    private val filters: SeedFilterOptions,
    private val draft: MutableState<SeedSelectedFilters>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Only the category changes, because copy keeps the rest of the draft.
        FilterGroup(
            title = "玩法分类",
            options = primaryFilterOptions(filters.categories, "all" to "全部"),
            selectedValue = draft.value.category,
        ) { draft.value = draft.value.copy(category = it) }
    }
}
