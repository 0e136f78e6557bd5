/*
 * Renders the edition filter group as a lazy-list item, with options from filters.editions plus an
 * "all" entry.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.SeedFilterOptions
import com.weltevo.app.data.SeedSelectedFilters

internal class EditionFilterItem(
    private val filters: SeedFilterOptions,
    private val draft: MutableState<SeedSelectedFilters>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        FilterGroup(
            title = "游戏版本",
            options = primaryFilterOptions(filters.editions, "all" to "全部"),
            selectedValue = draft.value.edition,
            onSelect = { value -> draft.value = draft.value.copy(edition = value) },
        )
    }
}
