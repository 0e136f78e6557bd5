/*
 * Renders the source filter group as a lazy-list item, bound to the source field of a draft
 * SeedSelectedFilters held in MutableState.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.SeedFilterOptions
import com.weltevo.app.data.SeedSelectedFilters

internal class SourceFilterItem(
    private val filters: SeedFilterOptions,
    private val draft: MutableState<SeedSelectedFilters>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        FilterGroup(
            title = "来源",
            options = primaryFilterOptions(filters.sources, "all" to "全部"),
            selectedValue = draft.value.source,
            onSelect = { value -> draft.value = draft.value.copy(source = value) },
        )
    }
}
