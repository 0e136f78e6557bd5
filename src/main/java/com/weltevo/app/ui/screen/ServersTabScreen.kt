/*
 * Lays out the Servers tab as one lazy list whose rows come entirely from the caller's state. The
 * rows are: header, search field, filter dock, an optional featured card, the page's server cards
 * and a pager. Every search, filter, sort and page change goes back through callbacks, so the
 * screen keeps no state of its own beyond what listState holds. Category ids are turned into
 * display names through categoryNameMap both in the dock and on each card.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ServerItem

/** The server list's sorts: key for the API, label for the dock. */
private val SERVER_SORT_OPTIONS = listOf("hot" to "热门", "players" to "在线人数", "latest" to "最新")

/**
 * The Servers page: the search box, the type/version/sort dock, the first recommended server as
 * the featured card (on page 1 without a search), the page's servers and the pager. [onOpen] gets
 * the tapped server.
 */
@Composable
internal fun ServersTabScreen(
    servers: List<ServerItem>,
    searchQuery: String,
    listState: LazyListState,
    recommendedServers: List<ServerItem>,
    categoryOptions: List<String>,
    categoryNameMap: Map<String, String>,
    versionOptions: List<String>,
    selectedCategory: String?,
    selectedVersion: String?,
    selectedSort: String,
    page: Int,
    totalPages: Int,
    onSearchChange: (String) -> Unit,
    onCategoryChange: (String?) -> Unit,
    onVersionChange: (String?) -> Unit,
    onSortChange: (String) -> Unit,
    onPrevPage: () -> Unit,
    onNextPage: () -> Unit,
    onOpen: (ServerItem) -> Unit,
) {
    // The featured card appears only on page 1 with a blank query. On later pages or during a
    // search, featured is null even when recommendations exist.
    val featured = recommendedServers.firstOrNull()?.takeIf { page == 1 && searchQuery.isBlank() }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { ModernSectionHeader("服务器", "SERVERS", "发现好玩的基岩版服务器", Modifier.padding(horizontal = 16.dp)) }
        // Called directly in the list scope rather than inside item, so it adds its own row or
        // rows to the list. The same holds for the filter dock and the featured card below.
        ServerSearchFieldItem(searchQuery, onSearchChange)
        // Each category id is paired with its display name, falling back to the id itself. A null
        // selection is passed on as an empty string.
        ServerFilterItem(
            categoryOptions = categoryOptions.map { it to (categoryNameMap[it] ?: it) },
            versionOptions = versionOptions,
            sortOptions = SERVER_SORT_OPTIONS,
            selectedCategory = selectedCategory.orEmpty(),
            selectedVersion = selectedVersion.orEmpty(),
            selectedSort = selectedSort,
            onSelectCategory = onCategoryChange,
            onSelectVersion = onVersionChange,
            onSelectSort = onSortChange,
        )
        if (featured != null) ServerDiscoveryFeaturedItem(serverCardUiModel(featured, categoryNameMap), onOpen)
        // An empty page shows the empty-state card, and the featured card above may still appear
        // with it.
        if (servers.isEmpty()) {
            item { Box(Modifier.padding(horizontal = 16.dp)) { EmptyStateCard("search.svg", "暂无服务器", "换个关键词或筛选条件试试") } }
        }
        // Rows are keyed by server id, so scroll position and row state follow a server when the
        // list changes. LazyColumn rejects duplicate keys, so ids must be unique within one page.
        items(servers.size, key = { servers[it].id }) { index ->
            val server = servers[index]
            // The card model is rebuilt whenever this row composes. The tap passes the server at
            // this index to onOpen.
            ServerStreamCard(serverCardUiModel(server, categoryNameMap)) { onOpen(server) }
        }
        // The pager appears only when there is more than one page.
        if (totalPages > 1) {
            item { Box(Modifier.padding(horizontal = 16.dp)) { ResourcePagerCard(page, totalPages, onPrevPage, onNextPage) } }
        }
    }
}
