/*
 * Shows the drawer's list of recently opened pages and reopens one when tapped.
 * `RecentOpenedContent` renders `recentPageOpens` as rows. A tap first calls `reopenRecentPage`,
 * which sets either the detail route or the encyclopedia state and starts the load. It then closes
 * the drawer and, when no detail route was set, scrolls the pager to Home. That order matters: the
 * null check reads the `detail` value that `reopenRecentPage` has just written.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.LocalPageHistoryRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Short label per page type. A type missing from this map shows an empty label through `orEmpty`.
 */
private val pageTypeLabels = mapOf(
    "resource" to "资源", "skin" to "皮肤", "article" to "文章", "server" to "服务器", "encyclopedia" to "百科",
)

/**
 * The drawer's recently opened pages, newest first, from [MainUiState.recentPageOpens]; tapping one
 * reopens that page and closes the drawer.
 */
@Composable
internal fun RecentOpenedContent(
    topInlineMode: MutableState<TopInlineMode>,
    pagerTabs: List<BottomTab>,
    pagerState: PagerState,
    scope: CoroutineScope,
    viewModel: MainViewModel,
    encyclopediaActiveType: MutableState<String?>,
    encyclopediaActiveSlug: MutableState<String?>,
    drawerState: DrawerState,
    uiState: State<MainUiState>,
    detail: MutableState<InAppDetail?>,
    currentTab: MutableState<BottomTab>,
) {
    val records = uiState.value.recentPageOpens
    // With no history, a hint replaces the list and nothing else is composed.
    if (records.isEmpty()) {
        Text(
            text = "还没有打开过的页面",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        return
    }
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // Keying by record id keeps each row's identity when the history is reloaded in a new
        // order.
        items(records, key = { it.id }) { record ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        reopenRecentPage(viewModel, record, topInlineMode, encyclopediaActiveType, encyclopediaActiveSlug, detail, currentTab)
                        scope.launch { closeDrawer(drawerState) }
                        /**
                         * The detail is null for an encyclopedia entry or an unknown type. Those
                         * are shown on Home, so the pager moves there.
                         */
                        if (detail.value == null) {
                            // `indexOf` gives -1 when Home is not among `pagerTabs`; clamping
                            // turns that into the first page.
                            scope.launch { pagerState.scrollToPage(pagerTabs.indexOf(BottomTab.Home).coerceAtLeast(0)) }
                        }
                    }
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // A small type label in the primary colour sits before the title, which is cut to
                // one line with an ellipsis.
                Text(
                    text = pageTypeLabels[record.pageType].orEmpty(),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium,
                )
                Text(text = record.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/**
 * Points the app at [record]'s page again: the detail route for a resource, skin, server or
 * article, or the encyclopedia entry ("type/slug") on the Home tab, and loads it.
 */
private fun reopenRecentPage(
    viewModel: MainViewModel,
    record: LocalPageHistoryRecord,
    topInlineMode: MutableState<TopInlineMode>,
    encyclopediaActiveType: MutableState<String?>,
    encyclopediaActiveSlug: MutableState<String?>,
    detail: MutableState<InAppDetail?>,
    currentTab: MutableState<BottomTab>,
) {
    val ref = record.pageRef.orEmpty()
    // A null or non-numeric ref gives id 0 for resource, skin and server. An article uses the ref
    // text itself as its slug.
    val id = ref.toIntOrNull() ?: 0
    val target = when (record.pageType) {
        "resource" -> InAppDetail.Resource(id)
        "skin" -> InAppDetail.Skin(id)
        "server" -> InAppDetail.Server(id)
        "article" -> InAppDetail.Article(ref)
        else -> null
    }
    // Written even when null, so an open detail is closed when an encyclopedia entry is reopened.
    detail.value = target
    target?.let(viewModel::loadDetailPage)
    if (record.pageType == "encyclopedia") {
        // A ref of "block/stone" gives type "block" and slug "stone". With no '/', both
        // `substringBefore` and `substringAfter` return the whole ref, so "stone" gives type and
        // slug "stone".
        viewModel.loadEncyclopediaDetail(ref.substringBefore('/'), ref.substringAfter('/'))
        // Switches the top area to the encyclopedia view and records the entry as active, then
        // selects Home, where that view is shown.
        topInlineMode.value = TopInlineMode.Encyclopedia
        encyclopediaActiveType.value = ref.substringBefore('/')
        encyclopediaActiveSlug.value = ref.substringAfter('/')
        currentTab.value = BottomTab.Home
    }
}
