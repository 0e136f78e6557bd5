/*
 * Adds one list item holding the server filter dock, turning the caller's option lists into the
 * value-to-label pairs the dock takes.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.ServerFilterItem(
    categoryOptions: List<Pair<String, String>>,
    versionOptions: List<String>,
    sortOptions: List<Pair<String, String>>,
    selectedCategory: String,
    selectedVersion: String,
    selectedSort: String,
    onSelectCategory: (String?) -> Unit,
    onSelectVersion: (String?) -> Unit,
    onSelectSort: (String) -> Unit,
) {
    item {
        // A null value with an "all" label leads the category and version lists, which is why
        // those callbacks take String?. Each version string becomes its own label, so "1.20" maps
        // to "1.20" to "1.20". Sort options get no such entry.
        ServerFilterDock(
            categoryOptions = listOf(null to "全部") + categoryOptions,
            versionOptions = listOf(null to "全部版本") + versionOptions.map { it to it },
            sortOptions = sortOptions.map { it.first to it.second },
            selectedCategory = selectedCategory,
            selectedVersion = selectedVersion,
            selectedSort = selectedSort,
            onSelectCategory = onSelectCategory,
            onSelectVersion = onSelectVersion,
            onSelectSort = onSelectSort,
        )
    }
}
