/*
 * Renders two cards for a parsed litematic blueprint: a summary of headline metrics and a material
 * list with per-layer counts. BlueprintSummary lays MetricPill chips out in a wrapping FlowRow and
 * then adds the name, format and origin lines. MaterialListCard builds one count lookup per layer,
 * then reads each material's count from the bottom, middle and top layers into CompactCount cells.
 * Counts pass through formatNumber and the blueprint name through stripFormatting before display.
 */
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.LitematicBlueprint
import com.weltevo.app.data.LitematicLayer
import com.weltevo.app.data.LitematicMaterial
import com.weltevo.app.data.LitematicVector
import kotlin.math.abs

/**
 * Card of headline numbers. The origin line needs a region whose name equals viewerRegionName,
 * since first throws NoSuchElementException when none matches.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun BlueprintSummary(blueprint: LitematicBlueprint) {
    // Size components go through abs(...) before display, so the signs in the enclosing size
    // never reach the 尺寸 pill.
    val size = blueprint.metadata.enclosingSize
    // Total blocks is the sum over all material counts, e.g. 120 stone plus 30 glass shows 150.
    val totalBlocks = blueprint.materials.sumOf { it.count }
    MinecraftCard {
        Text("投影摘要", fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // FlowRow wraps the pills onto new lines on narrow screens, with 6 dp between them both
        // ways.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            MetricPill("方块", formatNumber(totalBlocks))
            MetricPill("尺寸", "${abs(size.x)} × ${abs(size.y)} × ${abs(size.z)}")
            MetricPill("区域", blueprint.regions.size.toString())
            MetricPill("材料", blueprint.materials.size.toString())
            MetricPill("文件", formatBytes(blueprint.fileSizeBytes))
        }
        blueprint.metadata.name.let {
            Text(
                text = "名称：${it.stripFormatting()}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The format version, e.g. version 6 gives "litematic · v6".
        Text(
            text = "litematic · v${blueprint.formatVersion}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The origin is the position of the region the viewer shows, printed as "x, y, z" in
        // monospace so the digits line up.
        Text(
            text = "原点 ${blueprint.regions.first { it.name == blueprint.viewerRegionName }.position.pos()}",
            fontFamily = FontFamily.Monospace,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Label and value chip. Only the value is bold, and only the value is ellipsized when space runs
 * out.
 */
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
        Text(value, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Lists every material with its total and its count in the bottom, middle and top entries of
 * layers.
 */
@Composable
internal fun MaterialListCard(materials: List<LitematicMaterial>, layers: List<LitematicLayer>) {
    MinecraftCard {
        Text("材料清单", fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(
            text = "方块名称 数量 首层 中层 顶层",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Each layer's counts by material state (one entry a state), bottom first, built once per blueprint.
        val layerCountsByState = remember(layers) { layers.map { layer -> layer.materials.associate { it.stateName to it.count } } }
        materials.forEach { item ->
            // This material's count in each layer, bottom first.
            val layerCounts = layerCountsByState.map { it[item.stateName] ?: 0 }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = item.displayName,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                CompactCount(formatNumber(item.count))
                // With no layers, firstOrNull, the middle lookup and lastOrNull all fall back to
                // 0.
                CompactCount(formatNumber(layerCounts.firstOrNull() ?: 0))
                // Middle is size / 2, e.g. 5 layers give index 2 and 4 layers also give index 2,
                // the upper of the two middle ones. With 1 layer, all three columns show the same
                // layer.
                val middleIndex = maxOf(0, layerCounts.size / 2)
                CompactCount(formatNumber(layerCounts.getOrElse(middleIndex) { 0 }))
                CompactCount(formatNumber(layerCounts.lastOrNull() ?: 0))
            }
        }
    }
}

/**
 * Narrow count cell. Weight 0.62 against the name's 1 keeps the name the widest column, and
 * overflow clips the digits instead of adding an ellipsis.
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
 * Plain toString with no grouping, e.g. 12345 stays "12345".
 */
private fun formatNumber(value: Int): String = value.toString()

/**
 * Drops Minecraft's § formatting codes (colour and style), e.g. "§6Castle" becomes "Castle".
 */
private fun String.stripFormatting(): String = replace(Regex("§."), "")

/**
 * The vector as "x, y, z".
 */
private fun LitematicVector.pos(): String = "$x, $y, $z"
