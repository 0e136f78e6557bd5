/*
 * Adapts the resource filter dock for use as a lazy-list item. It passes the type, sub-type,
 * platform and sort selections straight through. It splits the dock's single nullable type
 * callback into separate all-types and single-type callbacks, and opens the sort sheet by setting
 * a shared flag.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.ResourceFilterDockItem(
    typeOptions: List<Pair<String, String>>,
    selectedTypeSlug: String?,
    resourceSubTypeFilter: ResourceSubTypeFilterConfig?,
    addOnSubTypeOptions: List<Pair<String, String>>,
    selectedPlatformSlug: String?,
    selectedSortLabel: String,
    onSelectAll: () -> Unit,
    onSelectType: (String) -> Unit,
    onSelectPlatform: (String?) -> Unit,
    sortSheetVisible: MutableState<Boolean>,
) {
    // The sub-type tab label is null whenever no sub-type filter config is given.
    ResourceFilterDock(
        typeOptions = typeOptions,
        selectedTypeSlug = selectedTypeSlug,
        subTypeTabLabel = resourceSubTypeFilter?.title,
        subTypeOptions = addOnSubTypeOptions,
        selectedPlatformSlug = selectedPlatformSlug,
        selectedSortLabel = selectedSortLabel,
        // A null slug stands for "all types".
        onSelectType = { slug ->
            if (slug == null) {
                onSelectAll()
            } else {
                onSelectType(slug)
            }
        },
        onSelectPlatform = onSelectPlatform,
        onOpenSort = { sortSheetVisible.value = true }
    )
}
