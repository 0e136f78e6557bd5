package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.SkinItem

/**
 * The resources and skins the user liked, each list under its heading; a tap opens the item
 * through [onResourceClick] or [onSkinClick].
 */
@Composable
fun MyLikesScreen(
    resources: List<ResourceItem>,
    skins: List<SkinItem>,
    loading: Boolean,
    onResourceClick: (ResourceItem) -> Unit,
    onSkinClick: (SkinItem) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { ModernSectionHeader("我的点赞", "收藏记录", "点赞过的资源和皮肤，点击可进入详情") }
        when {
            loading && resources.isEmpty() && skins.isEmpty() -> item {
                Text("正在加载我的点赞...", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            resources.isEmpty() && skins.isEmpty() -> item { MyScreenEmptyLikesItem() }
            else -> {
                item { Text("资源 · ${resources.size}", fontWeight = FontWeight.Bold) }
                items(resources, key = { "resource-${it.id}" }) { PublisherResourceCard(it) { onResourceClick(it) } }
                item { Text("皮肤 · ${skins.size}", fontWeight = FontWeight.Bold) }
                items(skins, key = { "skin-${it.id}" }) { PublisherSkinCard(it) { onSkinClick(it) } }
            }
        }
    }
}
