/*
 * Draws the seed map workspace: the flat tile map or the 3D relief, with control panels above and
 * below. World blocks map to screen pixels as the view centre plus (block − centre) × scale. The
 * scale comes from seedMapPixelsPerBlock, which the screen also uses to choose tiles and the
 * structure range. FlatSeedMap's gesture handlers are installed only once, so they read the
 * current zoom, centre, tiles and callbacks through rememberUpdatedState and report moves, zooms
 * and picks upward rather than changing the view themselves. Coordinate text from
 * formatSeedMapCoordinate follows the binary and chunk flags.
 */
package com.weltevo.app.ui.screen

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.SeedMapDimension
import com.weltevo.app.data.SeedMapPoint
import com.weltevo.app.data.SeedMapVersion
import com.weltevo.app.data.biomeName
import com.weltevo.app.data.randomMinecraftSeed
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/** Screen pixels per block of the flat map at [zoom] (a quart cell is one dp at zoom 1). */
internal fun seedMapPixelsPerBlock(zoom: Float, density: Float): Float = zoom * density / 4f

/** Block coordinates as the map shows them: chunk coordinates and/or binary numbers when asked. */
internal fun formatSeedMapCoordinate(x: Int, z: Int, binary: Boolean, chunk: Boolean): String {
    // Binary keeps the sign apart from the digits; for example, -5 becomes "-101".
    fun text(value: Int) = if (binary) (if (value < 0) "-" else "") + Integer.toBinaryString(abs(value)) else value.toString()
    // shr 4 rounds down for negatives: x = 15 is chunk 0, 16 is chunk 1 and -1 is chunk -1. Binary
    // output applies to the chunk numbers too.
    return if (chunk) "区块 ${text(x shr 4)}, ${text(z shr 4)}" else "${text(x)}, ${text(z)}"
}

/**
 * The seed map's workspace: the flat biome map (drag to move, pinch to zoom, tap to pick a
 * coordinate) or the 3D relief, with structures, spawn and strongholds drawn on it; above it the
 * seed box (enter, randomise), the mode switch and the load state; below it the picked
 * coordinate (with its favourite toggle), the view line and the tool dock. Fullscreen hides all
 * but the map and a way back.
 */
@Composable
internal fun SeedMapWorkspace(
    render: SeedMapRender?,
    tiles: Map<SeedMapTileCoordinate, SeedMapTile>,
    isLoading: Boolean,
    renderStatus: String,
    error: String?,
    seedInput: String,
    onSeedInputChange: (String) -> Unit,
    onSubmitSeed: () -> Unit,
    version: SeedMapVersion,
    dimension: SeedMapDimension,
    zoom: Float,
    centerX: Int,
    centerZ: Int,
    activeSeed: Long,
    displayMode: SeedMapDisplayMode,
    reliefCameraState: ReliefCameraState,
    structurePoints: List<SeedMapPoint>,
    spawnPoint: SeedMapPoint?,
    strongholds: List<SeedMapPoint>,
    structureImages: Map<Int, ImageBitmap>,
    spawnImage: ImageBitmap,
    strongholdImage: ImageBitmap,
    showStructureCoordinates: Boolean,
    showGrid: Boolean,
    binaryCoordinates: Boolean,
    chunkCoordinates: Boolean,
    selectedCoordinate: SelectedCoordinate?,
    isFavorite: Boolean,
    isSelectedCoordinateFavorite: Boolean,
    fullScreen: Boolean,
    onBack: () -> Unit,
    onViewportSizeChange: (IntSize) -> Unit,
    onSelectCoordinate: (SelectedCoordinate) -> Unit,
    onDrag: (Int, Int) -> Unit,
    onZoom: (Float) -> Unit,
    onDisplayModeChange: (SeedMapDisplayMode) -> Unit,
    onReliefCameraChange: (ReliefCameraState) -> Unit,
    onOpenSettings: () -> Unit,
    onOpenCoordinates: () -> Unit,
    onOpenStructures: () -> Unit,
    onOpenFavorites: () -> Unit,
    onRefresh: () -> Unit,
    onToggleFavorite: () -> Unit,
    onFullScreen: () -> Unit,
    onResetView: () -> Unit,
    onCenterSpawn: () -> Unit,
    onShare: () -> Unit,
) {
    fun format(x: Int, z: Int) = formatSeedMapCoordinate(x, z, binaryCoordinates, chunkCoordinates)
    Box(Modifier.fillMaxSize().background(SeedAtlasSurface)) {
        // Only this inner box reports its size, and the screen uses it as the viewport for tile
        // and structure ranges.
        Box(Modifier.fillMaxSize().onSizeChanged(onViewportSizeChange)) {
            // In relief mode with no render yet, only the background shows.
            if (displayMode == SeedMapDisplayMode.Relief && render != null) {
                NativeSeedMapReliefCanvas(
                    render, activeSeed, reliefCameraState, structurePoints, spawnPoint, strongholds, structureImages,
                    spawnImage, strongholdImage, showStructureCoordinates, onReliefCameraChange, onSelectCoordinate,
                )
            } else if (displayMode == SeedMapDisplayMode.Flat) {
                FlatSeedMap(
                    tiles, zoom, centerX, centerZ, structurePoints, spawnPoint, strongholds, structureImages, spawnImage,
                    strongholdImage, showStructureCoordinates, showGrid, selectedCoordinate, onSelectCoordinate, onDrag, onZoom,
                )
            }
        }
        if (fullScreen) {
            // In fullscreen this button calls onBack, so the caller's onBack decides how
            // fullscreen is left.
            SeedMapButton("退出全屏", Modifier.align(Alignment.TopStart).safeDrawingPadding().padding(12.dp), onBack)
            // Returning from the Box skips both control panels.
            return@Box
        }
        SeedMapPanel(Modifier.align(Alignment.TopCenter)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                SeedMapButton("返回", onClick = onBack)
                OutlinedTextField(
                    value = seedInput,
                    onValueChange = onSeedInputChange,
                    modifier = Modifier.weight(1f),
                    label = { Text("种子") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
                    keyboardActions = KeyboardActions(onGo = { onSubmitSeed() }),
                )
                Button(onClick = onSubmitSeed) { Text("生成") }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                SeedMapButton("随机") {
                    onSeedInputChange(randomMinecraftSeed().toString())
                    // Submit runs straight after the new text is set, so it sees that text if it
                    // reads the same state.
                    onSubmitSeed()
                }
                ToolSelectChip("平面", displayMode == SeedMapDisplayMode.Flat) { onDisplayModeChange(SeedMapDisplayMode.Flat) }
                // The relief chip is disabled for versions without relief support.
                ToolSelectChip("3D 地形", displayMode == SeedMapDisplayMode.Relief, enabled = version.supportsRelief) {
                    onDisplayModeChange(SeedMapDisplayMode.Relief)
                }
                Text("${version.displayLabel} · ${dimension.label}", color = SeedAtlasMuted)
            }
            // The status text is shown only while something is loading.
            if (isLoading) Text(renderStatus, color = SeedAtlasLime)
            if (error != null) Text(error, color = Color(0xFFFF8A80))
        }
        SeedMapPanel(Modifier.align(Alignment.BottomCenter)) {
            selectedCoordinate?.let { selected ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("已选 ${format(selected.x, selected.z)} · ${biomeName(selected.biomeId)}", Modifier.weight(1f), color = Color.White)
                    SeedMapButton(if (isSelectedCoordinateFavorite) "取消收藏坐标" else "收藏坐标", onClick = onToggleFavorite)
                }
            }
            // The zoom is shown with one decimal place, using the default locale's number format.
            Text(
                "种子 $activeSeed · 中心 ${format(centerX, centerZ)} · ${"%.1f".format(zoom)}x" + if (isFavorite) " · ★ 已收藏" else "",
                color = SeedAtlasMuted,
            )
            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                SeedMapButton(SeedMapMenu.Settings.label, onClick = onOpenSettings)
                SeedMapButton(SeedMapMenu.Coordinates.label, onClick = onOpenCoordinates)
                SeedMapButton(SeedMapMenu.Structures.label, onClick = onOpenStructures)
                SeedMapButton(SeedMapMenu.Favorites.label, onClick = onOpenFavorites)
                SeedMapButton("出生点", onClick = onCenterSpawn)
                SeedMapButton("复位", onClick = onResetView)
                SeedMapButton("刷新", onClick = onRefresh)
                SeedMapButton("分享", onClick = onShare)
                SeedMapButton("全屏", onClick = onFullScreen)
            }
        }
    }
}

/** A translucent panel of the workspace's controls. */
@Composable
private fun SeedMapPanel(modifier: Modifier, content: @Composable () -> Unit) {
    // safeDrawingPadding keeps the panels clear of the system bars and display cutouts.
    Surface(
        modifier.safeDrawingPadding().padding(10.dp).fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = SeedAtlasSurface.copy(alpha = 0.86f),
        contentColor = Color.White,
    ) {
        Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) { content() }
    }
}

/** A small text button in the seed map's accent colour. */
@Composable
private fun SeedMapButton(label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier) { Text(label, color = SeedAtlasLime) }
}

/**
 * The flat map: the loaded tiles at their world place around (centerX, centerZ), the grid, the
 * markers and the picked coordinate. Drags move the centre by whole blocks (the rest is kept for
 * the next move), pinches zoom, taps pick the block under the finger with its tile's biome.
 */
@Composable
private fun FlatSeedMap(
    tiles: Map<SeedMapTileCoordinate, SeedMapTile>,
    zoom: Float,
    centerX: Int,
    centerZ: Int,
    structurePoints: List<SeedMapPoint>,
    spawnPoint: SeedMapPoint?,
    strongholds: List<SeedMapPoint>,
    structureImages: Map<Int, ImageBitmap>,
    spawnImage: ImageBitmap,
    strongholdImage: ImageBitmap,
    showStructureCoordinates: Boolean,
    showGrid: Boolean,
    selectedCoordinate: SelectedCoordinate?,
    onSelectCoordinate: (SelectedCoordinate) -> Unit,
    onDrag: (Int, Int) -> Unit,
    onZoom: (Float) -> Unit,
) {
    val density = LocalDensity.current.density
    // The pointerInput(Unit) blocks are never restarted, so these updated states are how they see
    // the current view, tiles and callbacks.
    val view by rememberUpdatedState(Triple(zoom, centerX, centerZ))
    val currentTiles by rememberUpdatedState(tiles)
    val callbacks by rememberUpdatedState(Triple(onSelectCoordinate, onDrag, onZoom))
    // The fractional block remainders of the x and z drag, kept between gesture events.
    val rest = remember { FloatArray(2) }
    val paint = remember { Paint(Paint.ANTI_ALIAS_FLAG).apply { color = android.graphics.Color.WHITE; textSize = 26f } }
    Canvas(
        Modifier.fillMaxSize()
            .pointerInput(Unit) {
                detectTransformGestures { _, pan, zoomChange, _ ->
                    val scale = seedMapPixelsPerBlock(view.first, density)
                    // Subtracting makes the map follow the finger. At 0.75 px per block a 2 px pan
                    // gives -2.667; toInt truncates this to -2, and -0.667 is kept for the next
                    // event.
                    rest[0] -= pan.x / scale
                    rest[1] -= pan.y / scale
                    val dx = rest[0].toInt()
                    val dz = rest[1].toInt()
                    rest[0] -= dx
                    rest[1] -= dz
                    if (dx != 0 || dz != 0) callbacks.second(dx, dz)
                    // The new absolute zoom is the current zoom times the pinch factor; nothing
                    // here limits its range.
                    if (zoomChange != 1f) callbacks.third(view.first * zoomChange)
                }
            }
            .pointerInput(Unit) {
                detectTapGestures { tap ->
                    val scale = seedMapPixelsPerBlock(view.first, density)
                    // floor handles negative offsets. At 0.75 px per block, a tap 1 px left of
                    // centre is -1.333, which becomes block centreX - 2.
                    val x = view.second + floor((tap.x - size.width / 2f) / scale).toInt()
                    val z = view.third + floor((tap.y - size.height / 2f) / scale).toInt()
                    // The biome comes from the loaded tile and is -1 if that tile has not loaded.
                    callbacks.first(SelectedCoordinate(x, z, tileBiomeAt(currentTiles, x, z)))
                }
            },
    ) {
        val scale = seedMapPixelsPerBlock(zoom, density)
        fun screen(x: Int, z: Int) = Offset(size.width / 2f + (x - centerX) * scale, size.height / 2f + (z - centerZ) * scale)
        val tileBlocks = SEED_MAP_TILE_CELLS * 4
        // One pixel extra per tile, together with the truncated corners, avoids gaps between
        // neighbouring tiles.
        val tileSize = ceil(tileBlocks * scale).toInt() + 1
        tiles.forEach { (coordinate, tile) ->
            val corner = screen(coordinate.x * tileBlocks, coordinate.z * tileBlocks)
            drawImage(
                tile.bitmap,
                dstOffset = IntOffset(corner.x.toInt(), corner.y.toInt()),
                dstSize = IntSize(tileSize, tileSize),
                filterQuality = FilterQuality.None,
            )
        }
        if (showGrid) drawSeedMapGrid(scale, centerX, centerZ)
        val iconSize = (22 * density).toInt()
        fun marker(point: SeedMapPoint, image: ImageBitmap?) {
            image ?: return
            val at = screen(point.x, point.z)
            // Markers more than one icon size outside the canvas are skipped.
            if (at.x < -iconSize || at.y < -iconSize || at.x > size.width + iconSize || at.y > size.height + iconSize) return
            drawImage(image, dstOffset = IntOffset(at.x.toInt() - iconSize / 2, at.y.toInt() - iconSize / 2), dstSize = IntSize(iconSize, iconSize))
            // The coordinate text is drawn at a fixed 26 px, regardless of density, below and to
            // the left of the icon.
            if (showStructureCoordinates) drawContext.canvas.nativeCanvas.drawText("${point.x}, ${point.z}", at.x - iconSize, at.y + iconSize, paint)
        }
        // Drawing order is structures, then strongholds, then spawn, so later markers cover
        // earlier ones. A type without an image draws nothing.
        structurePoints.forEach { marker(it, structureImages[it.type]) }
        strongholds.forEach { marker(it, strongholdImage) }
        spawnPoint?.let { marker(it, spawnImage) }
        // A ring marks the picked coordinate.
        selectedCoordinate?.let { drawCircle(SeedAtlasLime, 9 * density, screen(it.x, it.z), style = Stroke(3 * density)) }
    }
}

/** Chunk lines, doubled in spacing until they are at least 24 px apart. */
private fun DrawScope.drawSeedMapGrid(scale: Float, centerX: Int, centerZ: Int) {
    var step = 16
    // At 0.75 px per block, 16 × 0.75 = 12 px is too close, so the step doubles to 32, which is 24
    // px.
    while (step * scale < 24f) step *= 2
    val color = Color.White.copy(alpha = 0.18f)
    val left = centerX - (size.width / 2f / scale).toInt()
    val top = centerZ - (size.height / 2f / scale).toInt()
    // floorDiv puts the first line on a multiple of step at or left of the view's edge, including
    // for negative coordinates.
    var x = Math.floorDiv(left, step) * step
    // Lines are drawn until the right edge is passed.
    while ((x - centerX) * scale < size.width / 2f) {
        val screenX = size.width / 2f + (x - centerX) * scale
        drawLine(color, Offset(screenX, 0f), Offset(screenX, size.height))
        x += step
    }
    var z = Math.floorDiv(top, step) * step
    while ((z - centerZ) * scale < size.height / 2f) {
        val screenZ = size.height / 2f + (z - centerZ) * scale
        drawLine(color, Offset(0f, screenZ), Offset(size.width, screenZ))
        z += step
    }
}

/** The biome of block (x, z) as its loaded tile holds it; -1 while that tile isn't loaded. */
private fun tileBiomeAt(tiles: Map<SeedMapTileCoordinate, SeedMapTile>, x: Int, z: Int): Int {
    val quartX = Math.floorDiv(x, 4)
    val quartZ = Math.floorDiv(z, 4)
    // Blocks go to quart cells and then to tiles, rounding down, so x = -1 gives quart -1 and tile
    // -1.
    val tileX = Math.floorDiv(quartX, SEED_MAP_TILE_CELLS)
    val tileZ = Math.floorDiv(quartZ, SEED_MAP_TILE_CELLS)
    val tile = tiles[SeedMapTileCoordinate(tileX, tileZ)] ?: return -1
    // Cells are stored row-major by z within the tile. An index outside the array gives -1.
    return tile.biomeIds.getOrElse((quartZ - tileZ * SEED_MAP_TILE_CELLS) * SEED_MAP_TILE_CELLS + quartX - tileX * SEED_MAP_TILE_CELLS) { -1 }
}
