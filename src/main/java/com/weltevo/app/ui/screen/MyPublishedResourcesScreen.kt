package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ResourceItem

/** The audit tabs of my resources as (key, title): approved or published ones count as published. */
private val publishedResourceTabs = listOf("published" to "已发布", "pending" to "待审核", "rejected" to "已拒绝")

/** The tab key of a resource [status]. */
private fun publishedResourceTab(status: String): String = when (status) {
    "pending", "rejected" -> status
    else -> "published"
}

/**
 * The resources the user published, switched between published, pending and rejected at the top;
 * a tap opens one through [onOpen], and a rejected one can be edited and sent again through
 * [onEdit].
 */
@Composable
fun MyPublishedResourcesScreen(
    loading: Boolean,
    resources: List<ResourceItem>,
    onOpen: (ResourceItem) -> Unit,
    onEdit: (ResourceItem) -> Unit,
) {
    val tab = rememberSaveable { mutableStateOf("published") }
    val shown = resources.filter { publishedResourceTab(it.status) == tab.value }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(content = MyPublishedResourcesSectionHeaderItem.content)
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                publishedResourceTabs.forEach { (key, title) ->
                    val count = resources.count { publishedResourceTab(it.status) == key }
                    FilterChip(selected = tab.value == key, onClick = { tab.value = key }, label = { Text("$title $count") })
                }
            }
        }
        when {
            loading && resources.isEmpty() -> item(content = MyPublishedResourcesLoadingItem.content)
            shown.isEmpty() -> item(content = MyPublishedResourcesEmptyItem.content)
            else -> items(shown, key = { it.id }) { resource ->
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    PublisherResourceCard(resource) { onOpen(resource) }
                    if (resource.status == "rejected") {
                        FilledTonalButton(onClick = { onEdit(resource) }, modifier = Modifier.fillMaxWidth()) { Text("修改后重新提交") }
                    }
                }
            }
        }
    }
}
