/*
 * Shows the layered-building guide: the non-empty layers of a blueprint are paged by a chosen step
 * size, and each page can be marked or toggled as built. The card holds only the page size itself.
 * The page start and the completed set come from the caller, which receives changes through
 * onSelectedLayerStartChange and onToggleLayer. The start is clamped on every recomposition, so
 * any value handed in lands on a valid layer.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.LitematicBlueprint
import kotlin.math.max

@Composable
internal fun LayerGuideCard(
    blueprint: LitematicBlueprint,
    completedLayers: Set<Int>,
    selectedLayerStart: Int,
    onSelectedLayerStartChange: (Int) -> Unit,
    onToggleLayer: (Int) -> Unit,
) {
    // The index is the layer's step from the bottom (step 1 is index 0), the key saved per
    // blueprint and shared with the 3D view.
    val layers = blueprint.layers
        .map { layer ->
            LayerRow(
                index = layer.step - 1,
                y = layer.worldY,
                count = layer.blockCount,
                materialTotal = layer.materials.sumOf { it.count },
            )
        }
        .filter { it.count > 0 }
    // Page size starts at 4 and resets when a blueprint with a different fingerprint arrives.
    var layerPerPage by remember(blueprint.fingerprint) { mutableIntStateOf(4) }
    layerPerPage = layerPerPage.coerceAtLeast(1)
    // E.g. 10 layers and a start of 12 give 9; with no layers the range collapses to 0..0.
    val start = selectedLayerStart.coerceIn(0, maxOf(0, layers.size - 1))
    // End is exclusive and capped, e.g. start 8 with 4 per page and 10 layers gives 10, so the
    // last page holds 2 layers.
    val end = minOf(start + layerPerPage, layers.size)
    val visibleLayers = layers.subList(start, end)
    val completedOnPage = visibleLayers.count { completedLayers.contains(it.index) }
    // Page numbers floor the start, e.g. start 6, 4 per page and 10 layers read "2/3（4 层）". A
    // start that is not a multiple of the page size shows the page it falls in.
    val pageLabel = if (layers.isEmpty()) "0/0（0 层）" else "${start / layerPerPage + 1}/${(layers.size - 1) / layerPerPage + 1}（${layerPerPage} 层）"

    MinecraftCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("分层搭建", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                text = "步进",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
            )
            // A page size not in choices makes indexOf return -1, so no segment is highlighted.
            // Choosing a size also jumps back to the first page.
            val choices = listOf(1, 2, 4, 8, 16, 256)
            SegmentedButtonRow(
                labels = choices.map { it.toString() },
                selectedIndex = choices.indexOf(layerPerPage),
                onSelected = { layerPerPage = choices.getOrElse(it) { 1 }; onSelectedLayerStartChange(0) },
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val hasPrevious = start > 0
            val hasNext = end < layers.size
            // Moves back one page, stopping at 0.
            OutlinedButton(
                onClick = { onSelectedLayerStartChange(maxOf(0, start - layerPerPage)) },
                enabled = hasPrevious,
                modifier = Modifier.weight(1f),
            ) {
                Text("◀ 上页")
            }
            Text(
                text = pageLabel,
                modifier = Modifier.width(112.dp),
                textAlign = TextAlign.Center,
                maxLines = 1,
                fontFamily = FontFamily.Monospace,
            )
            // Moves forward one page, never past the last layer. The button is enabled only while
            // layers remain after end.
            OutlinedButton(
                onClick = { onSelectedLayerStartChange(minOf(max(0, layers.size - 1), start + layerPerPage)) },
                enabled = hasNext,
                modifier = Modifier.weight(1f),
            ) {
                Text("下页 ▶")
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Returns the start to 0 without touching the page size.
            Button(
                onClick = { onSelectedLayerStartChange(0) },
                modifier = Modifier.weight(1f),
            ) {
                Text("全部")
            }
            // Only layers not yet completed are toggled, so layers already built on the page stay
            // completed.
            Button(
                onClick = {
                    visibleLayers.forEach { if (!completedLayers.contains(it.index)) onToggleLayer(it.index) }
                },
                modifier = Modifier.weight(1f),
            ) {
                Text("完成本页")
            }
            // Flips every visible layer, so completed ones become open and open ones become
            // complete.
            Button(
                onClick = { visibleLayers.forEach { layer -> onToggleLayer(layer.index) } },
                modifier = Modifier.weight(1f),
            ) {
                Text("切换本页")
            }
        }
        // Intersecting with the current indexes counts only stored layers that still appear after
        // the empty-layer filter.
        Text(
            text = "已完成 ${completedLayers.intersect(layers.map { it.index }).size}/${layers.size} 层 · 当前页 ${completedOnPage}/${visibleLayers.size}",
            fontFamily = FontFamily.Monospace,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * One guide row: the zero-based layer index, its world Y, its block count and the sum of its
 * material counts.
 */
private data class LayerRow(
    val index: Int,
    val y: Int,
    val count: Int,
    val materialTotal: Int,
)

/**
 * Equal-width toggle buttons in a 232 dp row. A selectedIndex outside labels leaves every button
 * in the inactive colours.
 */
@Composable
private fun SegmentedButtonRow(
    labels: List<String>,
    selectedIndex: Int,
    onSelected: (Int) -> Unit,
) {
    Row(
        modifier = Modifier.width(232.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        labels.forEachIndexed { index, label ->
            val active = selectedIndex == index
            Button(
                onClick = { onSelected(index) },
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (active) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerHighest,
                ),
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    label,
                    color = if (active) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                )
            }
        }
    }
}
