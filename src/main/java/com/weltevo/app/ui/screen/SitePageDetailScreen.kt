/*
 * Shows one site page in a lazy list, choosing among three states in order. A held page wins even
 * while a reload runs. Otherwise a spinner shows during loading, and otherwise an empty-state
 * card.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.SitePageItem

/**
 * A site page from the server: its card once loaded, a spinner while the first load runs, and a
 * notice when no page came.
 */
@Composable
fun SitePageDetailScreen(loading: Boolean, page: SitePageItem?) {
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        when {
            // Keying by slug gives a different page its own item instead of reusing the previous
            // page's item state.
            page != null -> item(key = page.slug) { with(SitePageDetailCardItem(page)) { invoke() } }
            // Reached only when no page is held, so the spinner never covers content that is
            // already loaded.
            loading -> item {
                Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            else -> item { EmptyStateCard("file_text.svg", "页面暂时无法打开", "请检查网络后下拉重试") }
        }
    }
}
