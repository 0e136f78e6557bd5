/*
 * Renders one scrolling search page from MainUiState: a query field, rows of resource and article
 * category chips, and short result lists for resources, skins and articles. The screen runs no
 * search or filtering of its own. Each keystroke and chip tap goes straight to a callback, and new
 * results arrive only through a new state. Tapping a result tile hands that item to its matching
 * open callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.SkinItem
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.LazyCoverImage
import com.weltevo.app.ui.MainUiState

@Composable
fun SearchScreen(
    state: MainUiState,
    onSearch: (String) -> Unit,
    onChangeResourceCategory: (String) -> Unit,
    onChangeArticleCategory: (String) -> Unit,
    onOpenResource: (ResourceItem) -> Unit,
    onOpenSkin: (SkinItem) -> Unit,
    onOpenArticle: (ArticleItem) -> Unit,
) {
    // Keyed on state.keyword, so the field resets to the state's keyword whenever that changes
    // elsewhere. Between such changes, the local copy holds what the user typed.
    var input by remember(state.keyword) { mutableStateOf(state.keyword) }

    // The field, chip rows and result sections all sit in this one vertical list, so they scroll
    // together as a single page.
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            // onSearch runs on every change, one call per character typed, and clearing the field
            // sends an empty string. The local input is set first so the field shows the edit
            // before any new state arrives.
            OutlinedTextField(
                value = input,
                onValueChange = { input = it; onSearch(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("搜索资源、皮肤、文章") },
            )
        }

        item { Text("资源分类", fontWeight = FontWeight.Bold) }
        item {
            // The horizontal chip row is nested inside the vertical list, so a long category list
            // scrolls sideways without moving the page.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip is selected when its category string equals the one stored in state.
                items(state.resourceCategories) { category ->
                    FilterChip(
                        selected = category == state.resourceCategory,
                        onClick = { onChangeResourceCategory(category) },
                        label = { Text(category) },
                    )
                }
            }
        }

        item { Text("文章分类", fontWeight = FontWeight.Bold) }
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Article chips track their own selected value, independent of the resource
                // category.
                items(state.articleCategories) { category ->
                    FilterChip(
                        selected = category == state.articleCategory,
                        onClick = { onChangeArticleCategory(category) },
                        label = { Text(category) },
                    )
                }
            }
        }

        // In the resource tiles below, a blank author is replaced by a fixed label, so the second
        // text line is never empty.
        item { Text("资源", fontWeight = FontWeight.Bold) }
        // Each result section shows at most five entries. An empty list leaves only its heading
        // visible.
        items(state.searchResources.take(5)) { item ->
            SearchTile(item.title, item.author.ifBlank { "官方" }, item.coverUrl) { onOpenResource(item) }
        }

        item { Text("皮肤", fontWeight = FontWeight.Bold) }
        // Skin tiles pass authorName unchanged, with no fallback for a blank name.
        items(state.searchSkins.take(5)) { item ->
            SearchTile(item.title, item.authorName, item.coverUrl) { onOpenSkin(item) }
        }

        item { Text("文章", fontWeight = FontWeight.Bold) }
        // Article tiles show the summary in the second text slot instead of an author.
        items(state.searchArticles.take(5)) { item ->
            SearchTile(item.title, item.summary, item.coverUrl) { onOpenArticle(item) }
        }
    }
}
