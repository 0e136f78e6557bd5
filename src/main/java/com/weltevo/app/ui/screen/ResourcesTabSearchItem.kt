/*
 * Supplies the lazy list item for the search field. It binds the query and its change callback,
 * together with two fixed Chinese prompts about searching resources by name, description, category
 * and version.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.ResourcesTabSearchItem(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
) {
    DiscoverySearchField(
        searchQuery,
        "搜索基岩版资源",
        "搜索名称、介绍、分类与版本",
        onSearchQueryChange,
    )
}
