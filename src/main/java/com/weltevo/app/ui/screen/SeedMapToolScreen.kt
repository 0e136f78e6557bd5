/*
 * Keeps all of the seed map tool's state in remembered Compose state and turns changes of that
 * state into background work. Keyed LaunchedEffects fetch the flat tiles or the relief render, the
 * spawn and strongholds, and the structures around the view, each on Dispatchers.Default, and
 * write the results back into state. When any key of an effect changes, Compose cancels the
 * running load and starts a new one, so a stale view cannot keep loading. The state holders and
 * caches go to SeedMapWorkspaceContent, which draws and edits them. A non-null active menu adds a
 * bottom sheet whose rows change the version, dimension, height, overlays, structure selection,
 * target coordinate or the favourites kept in the seed_map preferences.
 */
package com.weltevo.app.ui.screen

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.weltevo.app.data.DEFAULT_SEED_MAP_VERSION_INDEX
import com.weltevo.app.data.SEED_MAP_DIMENSIONS
import com.weltevo.app.data.SEED_MAP_HEIGHTS
import com.weltevo.app.data.SEED_MAP_STRUCTURES
import com.weltevo.app.data.SEED_MAP_VERSIONS
import com.weltevo.app.data.SeedMapEdition
import com.weltevo.app.data.SeedMapFavorite
import com.weltevo.app.data.SeedMapFavoriteKind
import com.weltevo.app.data.SeedMapNative
import com.weltevo.app.data.SeedMapPoint
import com.weltevo.app.data.SeedMapVersion
import com.weltevo.app.data.availableSeedMapStructures
import com.weltevo.app.data.randomMinecraftSeed
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Seed-map favourites live in these preferences. */
internal const val SEED_MAP_PREFERENCES = "seed_map"

/**
 * The seed map tool: a random seed to start, then the chosen seed, version, dimension and height
 * drawn as flat biome tiles (loaded around the view, nearest first) or as the 3D relief, with the
 * chosen structures, spawn and strongholds; menus for the settings, going to a coordinate, the
 * structure marks and the favourites (kept in preferences). Fullscreen hides the system bars.
 */
@Composable
internal fun SeedMapToolScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Pixel density, used with the zoom to turn viewport pixels into blocks when working out which
    // tiles and structures are needed.
    val density = LocalDensity.current.density
    val preferences = remember { context.getSharedPreferences(SEED_MAP_PREFERENCES, Context.MODE_PRIVATE) }
    // One random seed is remembered, so the editable text and the seed that the loads key on start
    // out equal. Only activeSeed is a key of the effects below.
    val firstSeed = remember { randomMinecraftSeed() }
    val seedInput = remember { mutableStateOf(firstSeed.toString()) }
    val activeSeed = remember { mutableLongStateOf(firstSeed) }
    // These caches live as long as the screen. Choosing a favourite with another seed clears the
    // render and tile caches.
    val renderCache = remember { SeedMapRenderCache(8) }
    val tileCache = remember { SeedMapTileCache(512) }
    // A counter used as a key of both map effects. Raising it reruns the load without changing the
    // seed, view or settings.
    val mapReloads = remember { mutableIntStateOf(0) }
    val structureCache = remember { SeedMapStructureCache(32) }
    val centerX = remember { mutableIntStateOf(0) }
    val centerZ = remember { mutableIntStateOf(0) }
    val zoom = remember { mutableFloatStateOf(1f) }
    val reliefYaw = remember { mutableFloatStateOf(ReliefCameraState.Default.yaw) }
    val reliefPitch = remember { mutableFloatStateOf(ReliefCameraState.Default.pitch) }
    val reliefZoom = remember { mutableFloatStateOf(ReliefCameraState.Default.zoom) }
    // coerceAtLeast guards a negative default index. For example, -1 becomes 0, the first version.
    val version = remember { mutableStateOf(SEED_MAP_VERSIONS[DEFAULT_SEED_MAP_VERSION_INDEX.coerceAtLeast(0)]) }
    val dimensionValue = remember { mutableIntStateOf(0) }
    // Starts at the first height. The relief load treats every other height as a request for
    // altitude biomes.
    val yLevel = remember { mutableIntStateOf(SEED_MAP_HEIGHTS.first().value) }
    val displayMode = remember { mutableStateOf(SeedMapDisplayMode.Flat) }
    val mapRender = remember { mutableStateOf<SeedMapRender?>(null) }
    val flatTiles = remember { mutableStateOf<Map<SeedMapTileCoordinate, SeedMapTile>>(emptyMap()) }
    val tileLoading = remember { mutableStateOf(false) }
    val mapLoading = remember { mutableStateOf(false) }
    val tileLoadingScheduled = remember { mutableIntStateOf(0) }
    val tileLoadingCompleted = remember { mutableIntStateOf(0) }
    val mapError = remember { mutableStateOf<String?>(null) }
    val selectedCoordinate = remember { mutableStateOf<SelectedCoordinate?>(null) }
    val structurePoints = remember { mutableStateOf<List<SeedMapPoint>>(emptyList()) }
    val spawnPoint = remember { mutableStateOf<SeedMapPoint?>(null) }
    val strongholds = remember { mutableStateOf<List<SeedMapPoint>>(emptyList()) }
    // Every structure type starts out selected.
    val selectedStructures = remember { mutableStateOf(SEED_MAP_STRUCTURES.map { it.value }.toSet()) }
    val showStructureCoordinates = remember { mutableStateOf(false) }
    val showGrid = remember { mutableStateOf(false) }
    val binaryCoordinates = remember { mutableStateOf(false) }
    val chunkCoordinates = remember { mutableStateOf(false) }
    val fullscreenMap = remember { mutableStateOf(false) }
    val mapViewportSize = remember { mutableStateOf(IntSize.Zero) }
    val activeMenu = remember { mutableStateOf<SeedMapMenu?>(null) }
    // Read from preferences once. Later changes come back as the lists returned by toggleFavorite
    // and removeFavorite.
    val favorites = remember { mutableStateOf(preferences.seedMapFavorites()) }
    // Each marker picture is decoded once and looked up by structure value when it is drawn.
    val structureImages = remember { SEED_MAP_STRUCTURES.associate { it.value to context.seedMapImage(it.imageAsset) } }
    val spawnImage = remember { context.seedMapImage("spawn.png") }
    val strongholdImage = remember { context.seedMapImage("stronghold.png") }
    // Precondition: dimensionValue must equal one of the SEED_MAP_DIMENSIONS values, or first
    // throws NoSuchElementException during composition.
    val dimension = SEED_MAP_DIMENSIONS.first { it.value == dimensionValue.intValue }
    // Built from the current seed, version, dimension and centre, then replaced by the stored
    // favourite with the same identityKey. This way, membership checks and toggling work on the
    // stored entry rather than on a fresh object.
    val mapFavorite = SeedMapFavorite(SeedMapFavoriteKind.Map, activeSeed.longValue, version.value.key, dimension.value, centerX.intValue, centerZ.intValue)
        .let { candidate -> favorites.value.firstOrNull { it.identityKey == candidate.identityKey } ?: candidate }
    // The same lookup for the picked coordinate, with its biome. The result is null while nothing
    // is picked.
    val selectedCoordinateFavorite = selectedCoordinate.value?.let { coordinate ->
        val candidate = SeedMapFavorite(
            SeedMapFavoriteKind.Coordinate, activeSeed.longValue, version.value.key, dimension.value, coordinate.x, coordinate.z, coordinate.biomeId,
        )
        favorites.value.firstOrNull { it.identityKey == candidate.identityKey } ?: candidate
    }

    // Fullscreen hides the system bars; leaving the screen in fullscreen shows them again.
    val view = LocalView.current
    // The result is null when the view's context is not an Activity; fullscreen then leaves the
    // system bars as they are.
    val controller = remember(view) { (view.context as? Activity)?.window?.let { WindowInsetsControllerCompat(it, view) } }
    LaunchedEffect(fullscreenMap.value) {
        if (fullscreenMap.value) controller?.hide(WindowInsetsCompat.Type.systemBars()) else controller?.show(WindowInsetsCompat.Type.systemBars())
    }
    DisposableEffect(controller) { SystemBarsRestoreEffect(controller, fullscreenMap) }

    // Holds what changes a tile's content: seed, version key, dimension and height. The centre and
    // zoom only change which tiles are wanted.
    val tileWorldKey = SeedMapTileWorldKey(activeSeed.longValue, version.value.key, dimension.value, yLevel.intValue)
    LaunchedEffect(displayMode.value, tileWorldKey, centerX.intValue, centerZ.intValue, zoom.floatValue, mapViewportSize.value, mapReloads.intValue) {
        val viewport = mapViewportSize.value
        // A zero size means the map has not been measured yet, so nothing can be computed.
        if (displayMode.value != SeedMapDisplayMode.Flat || viewport == IntSize.Zero) return@LaunchedEffect
        val scale = seedMapPixelsPerBlock(zoom.floatValue, density)
        // Blocks per tile side: SEED_MAP_TILE_CELLS quart cells of 4 blocks each.
        val span = SEED_MAP_TILE_CELLS * 4
        // Tile indices covering half the viewport, converted to blocks, on each side of the
        // centre; floorDiv rounds negatives down. For example, at 0.75 px per block (zoom 1,
        // density 3) a 1080 px width spans 720 blocks each way; with a span of 256 and centre 0
        // this gives floorDiv(-720, 256)..floorDiv(720, 256) = -3..2.
        fun tiles(center: Int, pixels: Int) = Math.floorDiv(center - (pixels / 2f / scale).toInt(), span)..Math.floorDiv(center + (pixels / 2f / scale).toInt(), span)
        val centerTile = SeedMapTileCoordinate(Math.floorDiv(centerX.intValue, span), Math.floorDiv(centerZ.intValue, span))
        // Rows by z, with x inside each row. This is a List, so the `in` checks below scan it
        // linearly.
        val wanted = tiles(centerZ.intValue, viewport.height).flatMap { z -> tiles(centerX.intValue, viewport.width).map { x -> SeedMapTileCoordinate(x, z) } }
        // Keeps only tiles of the current world key that are still in view, which bounds what
        // stays in state. Tiles dropped here can still be in tileCache.
        flatTiles.value = flatTiles.value.filter { (coordinate, tile) -> tile.key.world == tileWorldKey && coordinate in wanted }
        val missing = wanted.filter { it !in flatTiles.value }
            .sortedBy { maxOf(kotlin.math.abs(it.x - centerTile.x), kotlin.math.abs(it.z - centerTile.z)) }
        // When nothing is missing, the loading flags and error are left unchanged.
        if (missing.isEmpty()) return@LaunchedEffect
        tileLoading.value = true
        // Progress counters: the number of tiles queued for this run and the number finished so
        // far.
        tileLoadingScheduled.intValue = missing.size
        tileLoadingCompleted.intValue = 0
        mapError.value = null
        try {
            // Tiles load one after another. Each one is published as soon as it is ready, so the
            // map fills in gradually. A key change cancels the run at the next withContext.
            missing.forEach { coordinate ->
                val tile = withContext(Dispatchers.Default) { loadSeedMapTile(tileWorldKey, coordinate, tileCache, version.value) }
                // Assigning a new map, rather than changing the old one, is what lets Compose see
                // the change and redraw.
                flatTiles.value = flatTiles.value + (coordinate to tile)
                tileLoadingCompleted.intValue++
            }
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown, so a run replaced because its keys changed is not shown as
            // an error.
            throw cancelled
        } catch (error: Throwable) {
            // Fallback text, meaning that map generation failed, for an exception that has no
            // message.
            mapError.value = error.message ?: "地图生成失败"
        } finally {
            // Runs on cancellation too. The run that replaces this one sets the flag again if it
            // has tiles to load.
            tileLoading.value = false
        }
    }
    // The relief keys on the centre and settings but not on zoom, viewport or camera, so turning
    // or zooming the 3D view does not reload it.
    LaunchedEffect(displayMode.value, activeSeed.longValue, version.value, dimension.value, yLevel.intValue, centerX.intValue, centerZ.intValue, mapReloads.intValue) {
        // Flat mode skips this load; the flat tiles effect above handles that mode.
        if (displayMode.value != SeedMapDisplayMode.Relief) return@LaunchedEffect
        mapLoading.value = true
        mapError.value = null
        try {
            mapRender.value = withContext(Dispatchers.Default) {
                loadSeedMapRender(
                    version.value, renderCache, centerX.intValue, centerZ.intValue, activeSeed.longValue, dimension.value,
                    yLevel.intValue, altitudeBiomes = yLevel.intValue != SEED_MAP_HEIGHTS.first().value,
                )
            }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Throwable) {
            // A failed load removes the previous render, so an old seed's relief is not left on
            // screen.
            mapRender.value = null
            mapError.value = error.message ?: "地图生成失败"
        } finally {
            mapLoading.value = false
        }
    }
    // Spawn and strongholds depend only on seed and version, not on the dimension or the view.
    LaunchedEffect(activeSeed.longValue, version.value) {
        val (spawn, found) = withContext(Dispatchers.Default) { loadSeedMapPoints(version.value, activeSeed.longValue) }
        spawnPoint.value = spawn
        strongholds.value = found
    }
    // Structures of the view (the relief's 576-block square), asked for by 256-block steps of the centre.
    val requestCenterX = Math.floorDiv(centerX.intValue, 256) * 256
    // floorDiv snaps the centre to a multiple of 256; for example, 300 becomes 256 and -10 becomes
    // -256. Small drags therefore leave the key unchanged and do not restart the query.
    val requestCenterZ = Math.floorDiv(centerZ.intValue, 256) * 256
    val flatScale = seedMapPixelsPerBlock(zoom.floatValue, density)
    // Flat mode asks for half the viewport in blocks plus 288; for example, 1080 px at 0.75 px per
    // block gives 720 + 288 = 1008. Every zoom change alters this radius and restarts the query.
    val requestRadiusX = if (displayMode.value == SeedMapDisplayMode.Relief) 416 else (mapViewportSize.value.width / 2f / flatScale).toInt() + 288
    val requestRadiusZ = if (displayMode.value == SeedMapDisplayMode.Relief) 416 else (mapViewportSize.value.height / 2f / flatScale).toInt() + 288
    LaunchedEffect(activeSeed.longValue, version.value, dimension.value, selectedStructures.value, requestCenterX, requestCenterZ, requestRadiusX, requestRadiusZ) {
        // Debounce: keys that change again within 120 ms cancel this run before any native query
        // starts.
        delay(120)
        // Only types that exist for this version and dimension and are also selected. Selected
        // types that are unavailable stay in the set but are left out here.
        val types = availableSeedMapStructures(version.value, dimension.value).map { it.value }.filter { it in selectedStructures.value }.toSet()
        structurePoints.value = withContext(Dispatchers.Default) {
            // Any failure gives an empty list, with no error shown.
            runCatching {
                loadSeedMapStructures(
                    version.value, activeSeed.longValue, dimension.value, requestCenterX, requestRadiusX, requestCenterZ, requestRadiusZ,
                    types, structureCache,
                )
            }.getOrDefault(emptyList())
        }
    }

    // The mutable holders are passed as they are, not their values, so the content's handlers
    // write the same state these effects key on.
    SeedMapWorkspaceContent(
        displayMode.value, seedInput, activeSeed, renderCache, tileCache, centerX, centerZ, zoom, reliefYaw, reliefPitch, reliefZoom,
        context, version.value, dimension, ReliefCameraState(reliefYaw.floatValue, reliefPitch.floatValue, reliefZoom.floatValue),
        structureImages, spawnImage, strongholdImage, isFavorite = mapFavorite in favorites.value,
        isSelectedCoordinateFavorite = selectedCoordinateFavorite in favorites.value, onBack = onBack,
        onDisplayModeChange = { displayMode.value = it },
        onReliefCameraStateChange = {
            reliefYaw.floatValue = it.yaw
            reliefPitch.floatValue = it.pitch
            reliefZoom.floatValue = it.zoom
        },
        selectedCoordinateFavorite, mapRender, flatTiles, tileLoading, mapLoading, tileLoadingScheduled, tileLoadingCompleted, mapError,
        selectedCoordinate, structurePoints, dimensionValue, spawnPoint, strongholds, showStructureCoordinates, showGrid,
        binaryCoordinates, chunkCoordinates, fullscreenMap, mapViewportSize, activeMenu, preferences, favorites, mapReloads,
    )(fullscreenMap.value)

    // With no open menu, composition ends here and no sheet is shown.
    val menu = activeMenu.value ?: return
    SeedMapMenuSheet(menu, onDismiss = { activeMenu.value = null }) {
        when (menu) {
            // These three menus share the same rows: version, dimension, height and overlays.
            SeedMapMenu.Settings, SeedMapMenu.Overlay, SeedMapMenu.Finder -> {
                item { SeedMapSectionTitle("版本") }
                val picker = VersionPickerItem(SEED_MAP_VERSIONS, version.value) { picked ->
                    version.value = picked
                    // Choosing a version without relief support switches to flat mode, so the
                    // relief effect never runs for that version.
                    if (!picked.supportsRelief) displayMode.value = SeedMapDisplayMode.Flat
                }
                // The lazy list gets one row per version, each made by the picker from its index.
                items(SEED_MAP_VERSIONS.size) { index -> picker(this, index) }
                item {
                    SeedMapChoices("维度", SEED_MAP_DIMENSIONS.map { it.value to it.label }, dimensionValue.intValue) {
                        dimensionValue.intValue = it
                        // The picked coordinate is cleared because its biome belongs to the
                        // previous dimension.
                        selectedCoordinate.value = null
                    }
                }
                item { SeedMapChoices("高度", SEED_MAP_HEIGHTS.map { it.value to it.label }, yLevel.intValue) { yLevel.intValue = it } }
                item { SeedMapSectionTitle(SeedMapMenu.Overlay.title) }
                // One check row per overlay flag, each writing straight to its own state.
                listOf("网格" to showGrid, "结构坐标" to showStructureCoordinates, "二进制坐标" to binaryCoordinates, "区块坐标" to chunkCoordinates)
                    .forEach { (label, state) -> item { SeedMapCheckRow(label, state.value) { state.value = it } } }
            }
            SeedMapMenu.Coordinates -> item {
                SeedMapCoordinateForm { x, z ->
                    centerX.intValue = x
                    centerZ.intValue = z
                    // The biome is read through a native call on the main thread, at the current
                    // height, before the menu closes.
                    selectedCoordinate.value = SelectedCoordinate(x, z, seedMapBiomeAt(version.value, activeSeed.longValue, x, z, dimension.value, yLevel.intValue))
                    activeMenu.value = null
                }
            }
            // The rows follow what is available for the current version and dimension, so
            // switching either one changes the list.
            SeedMapMenu.Structures -> availableSeedMapStructures(version.value, dimension.value).forEach { structure ->
                item {
                    SeedMapCheckRow(structure.label, structure.value in selectedStructures.value, structureImages[structure.value]) { on ->
                        selectedStructures.value = if (on) selectedStructures.value + structure.value else selectedStructures.value - structure.value
                    }
                }
            }
            SeedMapMenu.Favorites -> {
                item {
                    Button(onClick = { toggleFavorite(preferences, favorites, mapFavorite) }) { Text(if (mapFavorite in favorites.value) "取消收藏此地图" else "收藏此地图") }
                }
                item {
                    SeedMapFavoriteStrip(
                        favorites = favorites.value.sortedWith(SeedMapFavoriteCreatedAtComparator()),
                        onFavoriteClick = { favorite ->
                            if (activeSeed.longValue != favorite.seed) {
                                // When the seed changes, the render and tile caches and the shown
                                // tiles are emptied before the new seed is set.
                                renderCache.clear()
                                tileCache.clear()
                                flatTiles.value = emptyMap()
                                activeSeed.longValue = favorite.seed
                            }
                            seedInput.value = favorite.seed.toString()
                            SEED_MAP_VERSIONS.firstOrNull { it.key == favorite.versionKey }?.let { version.value = it }
                            dimensionValue.intValue = favorite.dimension
                            centerX.intValue = favorite.x
                            centerZ.intValue = favorite.z
                            selectedCoordinate.value = if (favorite.kind == SeedMapFavoriteKind.Coordinate) {
                                // A coordinate favourite saved without a biome shows -1 as its
                                // biome.
                                SelectedCoordinate(favorite.x, favorite.z, favorite.biomeId ?: -1)
                            } else {
                                null
                            }
                            activeMenu.value = null
                        },
                        onFavoriteDelete = { favorites.value = preferences.removeFavorite(it) },
                    )
                }
            }
        }
    }
}

/** The biome at block (x, z) of the seed's world in [version] (Bedrock's own generator where it has one). */
private fun seedMapBiomeAt(version: SeedMapVersion, seed: Long, x: Int, z: Int, dimension: Int, y: Int): Int =
    version.bedrockBiomeVersion?.let {
        // Bedrock asks its own generator for a 1×1 area at quart coordinates, so x = -1 gives
        // quart -1. An empty result falls through to nativeBiomeAt.
        SeedMapNative.nativeGenerateBedrockBiomes(it, seed, Math.floorDiv(x, 4), Math.floorDiv(z, 4), 1, 1, dimension, y).firstOrNull()
    } ?: SeedMapNative.nativeBiomeAt(version.nativeValue, seed, x, z, dimension, y)

/** The marker picture `assets/seed-map/<name>`. */
private fun Context.seedMapImage(name: String): ImageBitmap =
    assets.open("seed-map/$name").use { BitmapFactory.decodeStream(it) }.asImageBitmap()

/** A menu of the seed map in a bottom sheet, opened whole: its title, then [content]'s rows. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SeedMapMenuSheet(menu: SeedMapMenu, onDismiss: () -> Unit, content: LazyListScope.() -> Unit) {
    // skipPartiallyExpanded opens the sheet at full height at once.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        LazyColumn(contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 28.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item { Text(menu.title, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleLarge) }
            // The caller's rows follow the title in the same lazy list.
            content()
        }
    }
}

/**
 * A bold heading above a group of rows in a menu sheet.
 */
@Composable
private fun SeedMapSectionTitle(title: String) {
    Text(title, Modifier.padding(top = 8.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
}

/** A titled row of chips, one per (value, label) of [options]. */
@Composable
private fun SeedMapChoices(title: String, options: List<Pair<Int, String>>, selected: Int, onSelect: (Int) -> Unit) {
    SeedMapSectionTitle(title)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A chip shows as selected when its value equals selected. Tapping it reports that value,
        // even if it is already selected.
        options.forEach { (value, label) -> ToolSelectChip(label, value == selected) { onSelect(value) } }
    }
}

/** A switchable row: a checkbox, an optional icon and [label]. */
@Composable
private fun SeedMapCheckRow(label: String, checked: Boolean, icon: ImageBitmap? = null, onChange: (Boolean) -> Unit) {
    // Clicking anywhere on the row reports the opposite of checked, the same as the checkbox does.
    Row(Modifier.fillMaxWidth().clickable { onChange(!checked) }, verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onChange)
        icon?.let { Image(it, null, Modifier.size(22.dp).padding(end = 6.dp)) }
        Text(label)
    }
}

/** X and Z fields and the button that goes there (ignored until both are whole numbers). */
@Composable
private fun SeedMapCoordinateForm(onGo: (Int, Int) -> Unit) {
    // The text lives only as long as the form, so closing and reopening the sheet empties it.
    val x: MutableState<String> = remember { mutableStateOf("") }
    val z: MutableState<String> = remember { mutableStateOf("") }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(x.value, { x.value = it }, Modifier.weight(1f), label = { Text("X") }, singleLine = true)
        OutlinedTextField(z.value, { z.value = it }, Modifier.weight(1f), label = { Text("Z") }, singleLine = true)
        // Input is trimmed first, so " 12 " counts as 12. If either field is not an Int, such as
        // "1.5", return@Button makes the click do nothing.
        Button(onClick = { onGo(x.value.trim().toIntOrNull() ?: return@Button, z.value.trim().toIntOrNull() ?: return@Button) }) { Text("定位") }
    }
}
