package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.LitematicBlueprint
import com.weltevo.app.data.LitematicMaterial

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun BlueprintSummary(blueprint: LitematicBlueprint) {
    // Size components go through absolute(...) before display, so the signs in bounds.size never
    // reach the 尺寸 pill.
    val size = blueprint.bounds.size
    // Summed as Int; an empty material list gives 0.
    val totalBlocks = blueprint.materials.sumOf { it.count }
    MinecraftCard {
        Text("投影摘要", fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            MetricPill("方块", formatNumber(totalBlocks))
            MetricPill("尺寸", "${absolute(size.x)} × ${absolute(size.y)} × ${absolute(size.z)}")
            MetricPill("区域", blueprint.regions.size.toString())
            MetricPill("材料", blueprint.materials.size.toString())
            MetricPill("文件", formatBytes(blueprint.fileSizeBytes))
        }
        // The name line is left out entirely when the blueprint has no name.
        blueprint.name?.let {
            Text(
                text = "名称：${it.stripFormatting()}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The version suffix appears only when version is non-null, e.g. version 6 gives "<format>
        // · v6".
        Text(
            text = "${blueprint.format}${blueprint.version?.let { " · v$it" } ?: ""}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text = "原点 ${blueprint.bounds.min.pos()}",
            fontFamily = FontFamily.Monospace,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun MetricPill(label: String, value: String) {
    Row(
        modifier = Modifier
            .minecraftButtonSurface(containerColor = MaterialTheme.colorScheme.surfaceContainerHighest)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
        // Only the value may be ellipsized; the label stays whole.
        Text(value, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The header order (name, count, first, middle, top) must match the order of cells in each row.
 */
@Composable
internal fun MaterialListCard(materials: List<LitematicMaterial>) {
    MinecraftCard {
        Text("材料清单", fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(
            text = "方块名称 数量 首层 中层 顶层",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        materials.forEach { item ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = item.blockId.blockIdToDisplayName(),
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                CompactCount(formatNumber(item.count))
                // Missing layer data shows 0. With a single layer, first, middle and top all show
                // the same count.
                CompactCount(formatNumber(item.layerCounts.firstOrNull() ?: 0))
                // size / 2 picks the upper middle for even sizes: 5 layers gives index 2, and 4
                // layers also gives index 2. An empty list gives 0, which getOrElse turns into 0.
                val middleIndex = maxOf(0, item.layerCounts.size / 2)
                CompactCount(formatNumber(item.layerCounts.getOrElse(middleIndex) { 0 }))
                CompactCount(formatNumber(item.layerCounts.lastOrNull() ?: 0))
            }
        }
    }
}

/**
 * Weight 0.62 against the name's 1f keeps the four count columns narrower than the name. Overflow
 * is clipped, so long numbers lose trailing digits with no ellipsis.
 */
@Composable
private fun RowScope.CompactCount(value: String) {
    Text(
        text = value,
        modifier = Modifier.weight(0.62f),
        maxLines = 1,
        overflow = TextOverflow.Clip,
    )
}

/**
 * Plain toString with no grouping separators.
 */
private fun formatNumber(value: Int): String = value.toString()
