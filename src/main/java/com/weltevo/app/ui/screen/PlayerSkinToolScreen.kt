/*
 * Collects render options into remembered states and forwards them to onGenerate when the button
 * is pressed; the caller owns loading, error and result and feeds them back. Render type chips
 * come from playerSkinRenderTypes through PlayerSkinItemContent and size chips from
 * playerSkinSizes. The helm and facing chips are built from the shared renderType state, so they
 * can react to the chosen type. The result section appears only when result is non-null and adds a
 * caption, an image loaded by URL and an open button.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.weltevo.app.data.PlayerSkinRenderPayload

/** The render types the tool offers: the API's value and the chip's label. */
private val playerSkinRenderTypes = listOf("avatar" to "头像", "head" to "头部", "body" to "身体", "full" to "全身")

/** The output sizes in pixels. */
private val playerSkinSizes = listOf(64, 128, 256, 512)

/**
 * The player skin renderer: a Java player name or UUID, the render type, size, helm layer (avatar
 * only) and facing (body only). [onGenerate] gets (identifier, renderType, size, noHelm, direction
 * or null); the rendered [result] shows as an image that [onOpenImage] opens by its URL.
 */
@Composable
fun PlayerSkinToolScreen(
    loading: Boolean,
    result: PlayerSkinRenderPayload?,
    errorMessage: String?,
    onGenerate: (String, String, Int, Boolean, String?) -> Unit,
    onClear: () -> Unit,
    onOpenImage: (String) -> Unit,
) {
    // Defaults: empty identifier, type avatar, 128 px, noHelm false, and an empty direction that
    // is later sent as no facing.
    val identifier = remember { mutableStateOf("") }
    val renderType = remember { mutableStateOf("avatar") }
    val size = remember { mutableStateOf(128) }
    val noHelm = remember { mutableStateOf(false) }
    val direction = remember { mutableStateOf("") }
    // Rebuilt on each composition, holding the list and the renderType state that its chips write.
    val typeContent = PlayerSkinItemContent(playerSkinRenderTypes, renderType)
    ToolCanvas(toolTitle(ToolRoute.PlayerSkin)) {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                OutlinedTextField(
                    value = identifier.value,
                    onValueChange = { identifier.value = it },
                    label = { Text("玩家名或 UUID") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keys come from each pair's first element, the API value, so those values
                    // must stay unique in playerSkinRenderTypes.
                    items(
                        count = playerSkinRenderTypes.size,
                        key = PlayerSkinItemKey({ it.first }, playerSkinRenderTypes),
                        contentType = PlayerSkinItemContentType(PlayerSkinNoKey, playerSkinRenderTypes),
                    ) { index -> typeContent(this, index) }
                }
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(playerSkinSizes.size) { index ->
                        val value = playerSkinSizes[index]
                        ToolSelectChip(title = "${value}px", selected = size.value == value) { size.value = value }
                    }
                    // The helm toggle shares the size row and sits after the last size chip.
                    item { HelmToggleItem(renderType, noHelm)(this) }
                }
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    item { PlayerSkinDefaultChip(renderType, direction)(this) }
                    item { PlayerSkinLeftChip(renderType, direction)(this) }
                    item { PlayerSkinRightChip(renderType, direction)(this) }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Disabled while loading so a second request cannot start; a blank direction
                    // is sent as null, e.g. "" becomes null, while the identifier is passed
                    // untrimmed.
                    Button(enabled = !loading, onClick = {
                        onGenerate(identifier.value, renderType.value, size.value, noHelm.value, direction.value.ifBlank { null })
                    }) { Text(if (loading) "渲染中..." else "生成预览") }
                    OutlinedButton(onClick = onClear) { Text("清除结果") }
                }
            }
            // Error and result are separate items, so both can show at once.
            errorMessage?.let { item { ToolMessage(it, isError = true) } }
            result?.let { preview ->
                item { ToolMessage("${preview.identifier} · ${preview.renderLabel} · ${preview.size}px", isError = false) }
                item {
                    AsyncImage(
                        model = preview.previewUrl,
                        contentDescription = "${preview.identifier} 的${preview.renderLabel}",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp),
                    )
                }
                // Prefers downloadUrl and falls back to previewUrl when the download URL is blank.
                item { OutlinedButton(onClick = { onOpenImage(preview.downloadUrl.ifBlank { preview.previewUrl }) }) { Text("打开图片") } }
            }
        }
    }
}
