package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.SkinItem

/** The skins the user published, each with its preview, audit state and counts; a tap opens it through [onOpen]. */
@Composable
fun MyPublishedSkinsScreen(
    loading: Boolean,
    skins: List<SkinItem>,
    onOpen: (SkinItem) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { ModernSectionHeader("我发布的皮肤", "创作者内容", "审核中和未通过的皮肤只有你能看到，点击可进入皮肤详情") }
        when {
            loading && skins.isEmpty() -> item { Text("正在加载我发布的皮肤...", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            skins.isEmpty() -> item { Text("暂无皮肤", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            else -> items(skins, key = { it.id }) { skin ->
                Card(onClick = { onOpen(skin) }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp)) {
                    with(PublishedSkinCardContent(skin)) { Content() }
                }
            }
        }
    }
}

/** The audit state of a published [item] on its card's chip: pending, rejected, else published. */
@Composable
fun PublishedSkinChipLabel(item: SkinItem) {
    Text(
        when {
            item.status.equals("pending", true) -> "待审核"
            item.status.equals("rejected", true) -> "未通过"
            else -> "已发布"
        },
    )
}
