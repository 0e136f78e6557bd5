/*
 * Adds one list item with the server search field showing searchQuery and sending each edit to
 * onSearchQueryChange.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.ServerSearchFieldItem(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
) {
    item {
        DiscoverySearchField(
            value = searchQuery,
            placeholder = "搜索服务器",
            hint = "搜索名称、地址、版本与玩法",
            onValueChange = onSearchQueryChange,
        )
    }
}
