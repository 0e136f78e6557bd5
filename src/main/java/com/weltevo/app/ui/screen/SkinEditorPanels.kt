/*
 * Draws the skin editor's panels: top bar, layer bar, drawing area, tool dock, preview action
 * dock, loading state and colour studio dialog. Each panel takes current values and reports
 * through callbacks, so the calling editor screen owns the editing state. The one exception is the
 * colour studio, which keeps a local draft. EditorCanvasArea chooses between the 3D and 2D
 * canvases by view mode and lays region outlines over the flat views. The colour studio edits its
 * own Rgba copy and hands it back only on confirm.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Redo
import androidx.compose.material.icons.automirrored.rounded.Undo
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon
import kotlin.math.roundToInt

/** The editor's top bar: close, the skin's name, undo, redo and the options panel. */
@Composable
internal fun EditorTopBar(
    skinName: String,
    previewMode: Boolean,
    canUndo: Boolean,
    canRedo: Boolean,
    onClose: () -> Unit,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    onOptions: () -> Unit,
) {
    // The title column takes weight 1f, so the close button stays left and the three action icons
    // stay right whatever the name's length.
    Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onClose) { Icon(Icons.Rounded.Close, contentDescription = "关闭") }
        Column(Modifier.weight(1f)) {
            Text(skinName, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The subtitle tells preview mode apart from editing.
            Text(if (previewMode) "预览中" else "皮肤编辑器", style = MaterialTheme.typography.bodySmall)
        }
        // Undo and redo are enabled only as the caller reports history in that direction.
        IconButton(onClick = onUndo, enabled = canUndo) { Icon(Icons.AutoMirrored.Rounded.Undo, contentDescription = "撤销") }
        IconButton(onClick = onRedo, enabled = canRedo) { Icon(Icons.AutoMirrored.Rounded.Redo, contentDescription = "重做") }
        IconButton(onClick = onOptions) { Icon(Icons.Rounded.Tune, contentDescription = "选项") }
    }
}

/** The layer switch (base, outer), the full preview and the PNG export. */
@Composable
internal fun EditorLayerBar(
    activeLayer: SkinEditorLayer,
    previewMode: Boolean,
    onLayer: (SkinEditorLayer) -> Unit,
    onPreview: () -> Unit,
    onExport: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // One chip per layer entry. No layer chip shows selected while previewing, so the preview
        // chip and a layer chip never look active together.
        SkinEditorLayer.entries.forEach { layer ->
            FilterChip(selected = !previewMode && layer == activeLayer, onClick = { onLayer(layer) }, label = { Text(layer.label) })
        }
        FilterChip(selected = previewMode, onClick = onPreview, label = { Text("预览") })
        // The spacer takes the remaining width and pushes the export button to the right edge.
        Spacer(Modifier.weight(1f))
        Button(onClick = onExport) { Text("导出") }
    }
}

/**
 * The drawing surface: the 3D model or the flat texture (2D and template), with the texture's
 * region outlines over the flat views when UV guides are on or in the template view, and a button
 * that turns the model back to the front while previewing.
 */
@Composable
internal fun EditorCanvasArea(
    bitmap: Bitmap,
    bitmapVersion: Int,
    isSlim: Boolean,
    viewMode: SkinEditorViewMode,
    activeLayer: SkinEditorLayer,
    showBase: Boolean,
    showOuter: Boolean,
    bodyPart: SkinEditorBodyPart,
    action: SkinViewerAction,
    autoRotate: Boolean,
    frontView: Boolean,
    interactive: Boolean,
    showGrid: Boolean,
    showUvGuides: Boolean,
    zoom: Float,
    frontCommand: Int,
    onZoom: (Float) -> Unit,
    onFront: () -> Unit,
    onDrawingStart: () -> Unit,
    onPixel: (Int, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // clipToBounds keeps a zoomed canvas from drawing outside this area.
    Box(modifier.fillMaxWidth().clipToBounds().background(Color(0xFFF1F3F6))) {
        // A new front command builds a new view, which starts facing the default angle.
        key(frontCommand) {
            // The 3D canvas always gets brush size 1 and mirror off. It animates only when
            // interactive and autoRotate are both true.
            if (viewMode == SkinEditorViewMode.ThreeDimensional) {
                NativeSkinEditor3DCanvas(
                    bitmap, bitmapVersion, isSlim, activeLayer, showBase, showOuter, bodyPart, action,
                    animate = interactive && autoRotate, mirror = false, showGrid = showGrid, zoom = zoom,
                    brushSize = 1, onZoomChange = onZoom, onStrokeStart = onDrawingStart, onPixel = onPixel,
                    modifier = Modifier.fillMaxSize().semantics { contentDescription = "3D 画布" },
                )
            } else {
                // The 2D canvas is given no body part, action or slim flag, and always has
                // animation and mirroring off.
                NativeSkinEditor2DCanvas(
                    bitmap, bitmapVersion, activeLayer, showBase, showOuter, animate = false, mirror = false,
                    showGrid = showGrid, zoom = zoom, onZoomChange = onZoom, onStrokeStart = onDrawingStart,
                    onPixel = onPixel, modifier = Modifier.fillMaxSize().semantics { contentDescription = "2D 画布" },
                )
            }
        }
        // Outlines appear only in flat views: always in template view, and in 2D view only when UV
        // guides are on.
        if (viewMode != SkinEditorViewMode.ThreeDimensional && (showUvGuides || viewMode == SkinEditorViewMode.Template)) {
            // The outline set follows the active layer.
            val regions = if (activeLayer == SkinEditorLayer.Base) SkinPixelEngine.baseRegions else SkinPixelEngine.outerRegions
            Canvas(Modifier.matchParentSize()) {
                // The texture's rectangle comes from uvTextureArea with the box size and zoom. A
                // texel is that width over 64 columns. For example, a 512-pixel-wide area gives 8
                // pixels per texel, so a region starting at column 8 is drawn 64 pixels from the
                // area's left edge.
                val area = uvTextureArea(size.width, size.height, zoom)
                val texel = area.width() / 64f
                // Colours are picked by region index, so guideColors[index] throws if a region
                // list holds more regions than the six colours.
                regions.forEachIndexed { index, region ->
                    drawRect(
                        guideColors[index],
                        topLeft = Offset(area.left + region.left * texel, area.top + region.top * texel),
                        size = Size(region.width() * texel, region.height() * texel),
                        style = Stroke(2.dp.toPx()),
                    )
                }
            }
        }
        // The front button shows only in 3D view and only while frontView is true.
        if (viewMode == SkinEditorViewMode.ThreeDimensional && frontView) {
            TextButton(onClick = onFront, modifier = Modifier.align(Alignment.TopEnd)) { Text("正面") }
        }
    }
}

/** One colour per region, in the order head, right leg, body, right arm, left leg, left arm. */
private val guideColors = listOf(
    Color(0xFFE53935), Color(0xFF1E88E5), Color(0xFF43A047), Color(0xFFFB8C00), Color(0xFF8E24AA), Color(0xFF00ACC1),
)

/** The tools, the colour, brush size and mirror switches, and the editor's status line. */
@Composable
internal fun EditorToolDock(
    tool: SkinEditorTool,
    onTool: (SkinEditorTool) -> Unit,
    selectedColor: Color,
    brushSize: Int,
    mirrorDraw: Boolean,
    status: String,
    onColorStudio: () -> Unit,
    onBrushSize: (Int) -> Unit,
    onMirrorDraw: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The tool row scrolls sideways, so every tool chip stays reachable on narrow screens.
    Column(modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            SkinEditorTool.entries.forEach { entry ->
                FilterChip(
                    selected = entry == tool,
                    onClick = { onTool(entry) },
                    label = { Text(entry.label) },
                    leadingIcon = { SvgIcon(entry.icon, contentDescription = null, size = 18.dp) },
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onColorStudio) {
                Box(Modifier.size(18.dp).background(selectedColor).border(1.dp, Color.Gray))
                Text("调色", Modifier.padding(start = 6.dp))
            }
            Text("笔刷 $brushSize")
            // A range of 1 to 4 with two steps gives stops at 1, 2, 3 and 4. roundToInt snaps a
            // drag such as 2.6 to 3 before it reaches onBrushSize.
            Slider(
                value = brushSize.toFloat(),
                onValueChange = { onBrushSize(it.roundToInt()) },
                valueRange = 1f..4f,
                steps = 2,
                modifier = Modifier.weight(1f),
            )
            // The mirror chip passes no value, so the caller's callback decides the new state.
            FilterChip(selected = mirrorDraw, onClick = onMirrorDraw, label = { Text("镜像") })
        }
        // Long status text is cut after two lines so the dock keeps its height.
        Text(status, style = MaterialTheme.typography.bodySmall, maxLines = 2)
    }
}

/** The preview's action choice and its auto-rotation switch. */
@Composable
internal fun PreviewActionDock(
    action: SkinViewerAction,
    onAction: (SkinViewerAction) -> Unit,
    autoRotate: Boolean,
    onAutoRotate: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.padding(12.dp)) {
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // One chip per viewer action, with the current action selected.
            SkinViewerAction.entries.forEach { entry ->
                FilterChip(selected = entry == action, onClick = { onAction(entry) }, label = { Text(entry.label) })
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("自动旋转", Modifier.weight(1f))
            // The switch reports the new value, and the caller stores it.
            Switch(checked = autoRotate, onCheckedChange = onAutoRotate)
        }
    }
}

/** Shown while the skin loads, or with the reason when it could not be loaded. */
@Composable
internal fun EditorLoadingState(status: String) {
    // The spinner shows together with whatever status text is given.
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text(status, Modifier.padding(top = 12.dp))
    }
}

/**
 * Twelve swatches, drawn as two rows of six by chunked(6).
 */
private val studioPalette = listOf(
    0xFF000000, 0xFFFFFFFF, 0xFF7F7F7F, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
    0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFF6D4C41, 0xFFE0B080,
)

/** The colour studio: a palette, red/green/blue sliders and the brush opacity, applied together. */
@Composable
internal fun EditorColorStudio(color: Color, opacity: Float, onApply: (Rgba) -> Unit, onDismiss: () -> Unit) {
    // The draft is remembered without keys, so new color or opacity arguments do not reset it
    // while the dialog stays composed. It starts from the colour's red, green and blue with the
    // brush opacity as alpha.
    var rgba by remember { mutableStateOf(Rgba(color.red, color.green, color.blue, opacity)) }
    // Dismissing from outside or with cancel calls onDismiss and drops the draft. Only the confirm
    // button passes it to onApply.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("调色") },
        text = {
            Column {
                // The preview box shows the draft colour including its opacity.
                Box(Modifier.fillMaxWidth().padding(bottom = 8.dp).size(28.dp).background(Color(rgba.red, rgba.green, rgba.blue, rgba.alpha)))
                studioPalette.chunked(6).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(bottom = 6.dp)) {
                        row.forEach { value ->
                            val swatch = Color(value)
                            // A swatch tap replaces the draft's red, green and blue but keeps its
                            // opacity.
                            Box(
                                Modifier.size(28.dp).background(swatch).border(1.dp, Color.Gray)
                                    .clickable { rgba = rgba.copy(red = swatch.red, green = swatch.green, blue = swatch.blue) },
                            )
                        }
                    }
                }
                // Four sliders in the default 0 to 1 range, matching the channel values. The index
                // chooses which channel a move writes; for example, index 3 writes alpha.
                listOf("红" to rgba.red, "绿" to rgba.green, "蓝" to rgba.blue, "不透明度" to rgba.alpha).forEachIndexed { index, (label, value) ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(label, Modifier.width(64.dp))
                        Slider(value = value, onValueChange = {
                            rgba = when (index) {
                                0 -> rgba.copy(red = it)
                                1 -> rgba.copy(green = it)
                                2 -> rgba.copy(blue = it)
                                else -> rgba.copy(alpha = it)
                            }
                        })
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { onApply(rgba) }) { Text("确定") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
