/*
 * Connects the seed map screen's shared state holders to one SeedMapWorkspace call and turns its
 * user events back into writes on those holders. SeedMapWorkspaceContent is a composable function
 * object called with the fullscreen flag. On each call it reads the current state values and
 * passes lambdas that write to the same holders. Submitting a seed goes through applySeedText,
 * which only accepts text that parses as a Long and resets caches and view only when the seed
 * changes. Refresh always empties the caches, applies a new numeric seed if there is one, then
 * bumps mapReloads. Favorites flip through the SharedPreferences helpers, and the returned set
 * replaces the favorites state.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntSize
import com.weltevo.app.data.SeedMapDimension
import com.weltevo.app.data.SeedMapEdition
import com.weltevo.app.data.SeedMapFavorite
import com.weltevo.app.data.SeedMapPoint
import com.weltevo.app.data.SeedMapVersion

/**
 * Holds references to state holders owned by the caller rather than copies of their values, so
 * every lambda built in invoke writes to the caller's state. The constructor property
 * fullscreenMap is a MutableState, while invoke's parameter of the same name is a plain Boolean
 * snapshot.
 */
internal class SeedMapWorkspaceContent(
    private val displayMode: SeedMapDisplayMode,
    private val seedInput: MutableState<String>,
    private val activeSeed: MutableLongState,
    private val renderCache: SeedMapRenderCache,
    private val tileCache: SeedMapTileCache,
    private val centerX: MutableIntState,
    private val centerZ: MutableIntState,
    private val zoom: MutableFloatState,
    private val reliefYaw: MutableFloatState,
    private val reliefPitch: MutableFloatState,
    private val reliefZoom: MutableFloatState,
    private val context: Context,
    private val version: SeedMapVersion,
    private val dimension: SeedMapDimension,
    private val reliefCameraState: ReliefCameraState,
    private val structureImages: Map<Int, ImageBitmap>,
    private val spawnImage: ImageBitmap,
    private val strongholdImage: ImageBitmap,
    private val isFavorite: Boolean,
    private val isSelectedCoordinateFavorite: Boolean,
    private val onBack: () -> Unit,
    private val onDisplayModeChange: (SeedMapDisplayMode) -> Unit,
    private val onReliefCameraStateChange: (ReliefCameraState) -> Unit,
    private val selectedCoordinateFavorite: SeedMapFavorite?,
    private val mapRender: MutableState<SeedMapRender?>,
    private val flatTiles: MutableState<Map<SeedMapTileCoordinate, SeedMapTile>>,
    private val tileLoading: MutableState<Boolean>,
    private val mapLoading: MutableState<Boolean>,
    private val tileLoadingScheduled: MutableIntState,
    private val tileLoadingCompleted: MutableIntState,
    private val mapError: MutableState<String?>,
    private val selectedCoordinate: MutableState<SelectedCoordinate?>,
    private val structurePoints: MutableState<List<SeedMapPoint>>,
    private val dimensionValue: MutableIntState,
    private val spawnPoint: MutableState<SeedMapPoint?>,
    private val strongholds: MutableState<List<SeedMapPoint>>,
    private val showStructureCoordinates: MutableState<Boolean>,
    private val showGrid: MutableState<Boolean>,
    private val binaryCoordinates: MutableState<Boolean>,
    private val chunkCoordinates: MutableState<Boolean>,
    private val fullscreenMap: MutableState<Boolean>,
    private val mapViewportSize: MutableState<IntSize>,
    private val activeMenu: MutableState<SeedMapMenu?>,
    private val preferences: SharedPreferences,
    private val favorites: MutableState<Set<SeedMapFavorite>>,
    private val mapReloads: MutableIntState,
) : @Composable (Boolean) -> Unit {

    // Reading .value and the int, long and float values here ties this composition to those
    // holders, so a write from any lambda below recomposes the workspace. Zoom writes from the
    // view are clamped to the range 0.84375 to 5.4, so a requested 6.0 is stored as 5.4.
    @Composable
    override fun invoke(fullscreenMap: Boolean) {
        // Flat mode reports progress from the tile loader and other modes from mapLoading. The
        // status text shows a count only in Flat mode with at least one scheduled tile: with 3 of
        // 8 tiles done it reads 3/8. With zero scheduled it falls back to the generic text.
        SeedMapWorkspace(
            render = mapRender.value,
            tiles = flatTiles.value,
            isLoading = if (
                displayMode == SeedMapDisplayMode.Flat
            ) tileLoading.value else mapLoading.value,
            renderStatus = if (
                displayMode == SeedMapDisplayMode.Flat &&
                tileLoadingScheduled.intValue > 0
            ) {
                "高清地图 ${tileLoadingCompleted.intValue}/" +
                    "${tileLoadingScheduled.intValue}"
            } else {
                "正在更新"
            },
            error = mapError.value,
            seedInput = seedInput.value,
            onSeedInputChange = {
                seedInput.value = it
            },
            onSubmitSeed = {
                if (
                    !applySeedText(
                        renderCache = renderCache,
                        tileCache = tileCache,
                        seedText = seedInput.value,
                        activeSeed = activeSeed,
                        tiles = flatTiles,
                        centerX = centerX,
                        centerZ = centerZ,
                        zoom = zoom,
                        reliefYaw = reliefYaw,
                        reliefPitch = reliefPitch,
                        reliefZoom = reliefZoom,
                        selectedCoordinate = selectedCoordinate
                    )
                ) {
                    // Shown only when applySeedText returns false, which happens when toLongOrNull
                    // yields null, such as for blank text, a decimal, or a number outside the Long
                    // range.
                    Toast
                        .makeText(
                            context,
                            "请输入种子数字或文本",
                            Toast.LENGTH_SHORT
                        )
                        .show()
                }
            },
            version = version,
            dimension = dimension,
            zoom = zoom.floatValue,
            centerX = centerX.intValue,
            centerZ = centerZ.intValue,
            activeSeed = activeSeed.longValue,
            displayMode = displayMode,
            reliefCameraState = reliefCameraState,
            structurePoints = structurePoints.value,
            spawnPoint =
                if (dimensionValue.intValue == 0) spawnPoint.value else null,
            strongholds =
                if (
                    dimensionValue.intValue == 0 &&
                    version.edition == SeedMapEdition.Java
                ) {
                    // Stronghold markers need both a dimensionValue of 0 and the Java edition.
                    // Spawn only checks the dimensionValue.
                    strongholds.value
                } else {
                    // In any other combination an empty list is passed, so no stronghold markers
                    // are drawn even if the state still holds points.
                    emptyList()
                },
            structureImages = structureImages,
            spawnImage = spawnImage,
            strongholdImage = strongholdImage,
            showStructureCoordinates =
                showStructureCoordinates.value,
            showGrid = showGrid.value,
            binaryCoordinates = binaryCoordinates.value,
            chunkCoordinates = chunkCoordinates.value,
            selectedCoordinate = selectedCoordinate.value,
            isFavorite = isFavorite,
            isSelectedCoordinateFavorite =
                isSelectedCoordinateFavorite,
            fullScreen = fullscreenMap,
            // In fullscreen, back leaves fullscreen instead of the screen
            onBack = if (fullscreenMap) {
                {
                    // The Boolean parameter shadows the property here, so this. is needed to reach
                    // the MutableState. Clearing it leaves fullscreen while keeping the screen
                    // open.
                    this.fullscreenMap.value =
                        false
                }
            } else {
                // Outside fullscreen, back goes to the caller's handler unchanged.
                onBack
            },
            onViewportSizeChange = {
                mapViewportSize.value = it
            },
            onSelectCoordinate = {
                selectedCoordinate.value = it
            },
            onDrag = { deltaX, deltaZ ->
                centerX.intValue += deltaX
                centerZ.intValue += deltaZ
            },
            onZoom = {
                zoom.floatValue = it.coerceIn(
                    0.84375f,
                    5.4f
                )
            },
            onDisplayModeChange =
                onDisplayModeChange,
            onReliefCameraChange =
                onReliefCameraStateChange,
            onOpenSettings = {
                activeMenu.value =
                    SeedMapMenu.Settings
            },
            onOpenCoordinates = {
                activeMenu.value =
                    SeedMapMenu.Coordinates
            },
            onOpenStructures = {
                activeMenu.value =
                    SeedMapMenu.Structures
            },
            onOpenFavorites = {
                activeMenu.value =
                    SeedMapMenu.Favorites
            },
            onRefresh = reloadMapAction(
                renderCache = renderCache,
                tileCache = tileCache,
                seedInput = seedInput,
                activeSeed = activeSeed,
                tiles = flatTiles,
                centerX = centerX,
                centerZ = centerZ,
                zoom = zoom,
                reliefYaw = reliefYaw,
                reliefPitch = reliefPitch,
                reliefZoom = reliefZoom,
                selectedCoordinate = selectedCoordinate,
                mapReloads = mapReloads
            ),
            onToggleFavorite = {
                selectedCoordinateFavorite?.let {
                    // Runs only when the caller supplied a favorite for the selected coordinate.
                    // With none, the toggle does nothing. The fullscreen toggle below negates the
                    // snapshot parameter and writes the property.
                    toggleFavorite(
                        preferences,
                        favorites,
                        it
                    )
                }
            },
            onFullScreen = {
                this.fullscreenMap.value =
                    !fullscreenMap
            },
            onResetView = {
                centerX.intValue = 0
                centerZ.intValue = 0
                zoom.floatValue = 1f
                reliefYaw.floatValue =
                    ReliefCameraState.Default.yaw
                reliefPitch.floatValue =
                    ReliefCameraState.Default.pitch
                reliefZoom.floatValue =
                    ReliefCameraState.Default.zoom
            },
            onCenterSpawn = {
                spawnPoint.value?.let { spawn ->
                    centerX.intValue = spawn.x
                    // Only moves the center. Zoom and camera stay as they are, and nothing happens
                    // while the spawn point is null.
                    centerZ.intValue = spawn.z
                }
            },
            onShare = {
                shareSeedMap(
                    context = context,
                    seed = activeSeed.longValue,
                    version = version
                )
            }
        )
    }
}


/**
 * Returns false only when the text is not a Long. It returns true both when the seed is unchanged
 * and when it was applied, so the caller cannot tell those two cases apart.
 */
private fun applySeedText(
    renderCache: SeedMapRenderCache,
    tileCache: SeedMapTileCache,
    seedText: String,
    activeSeed: MutableLongState,
    tiles: MutableState<Map<SeedMapTileCoordinate, SeedMapTile>>,
    centerX: MutableIntState,
    centerZ: MutableIntState,
    zoom: MutableFloatState,
    reliefYaw: MutableFloatState,
    reliefPitch: MutableFloatState,
    reliefZoom: MutableFloatState,
    selectedCoordinate: MutableState<SelectedCoordinate?>,
): Boolean {
    // Parsing is strict: "123" gives 123 and "-5" gives -5, while "abc", "" or " 12" give null and
    // end the call with false.
    val seed = seedText
        .toLongOrNull()
        ?: return false
    // Resubmitting the current seed keeps the caches, the loaded tiles, the pan, the zoom and the
    // selection untouched.
    if (activeSeed.longValue == seed) return true
    // The caches and the tile map are emptied before the new seed is stored, so no tiles produced
    // for the previous seed remain in the map under the new one.
    renderCache.clear()
    tileCache.clear()
    tiles.value = emptyMap()
    activeSeed.longValue = seed
    // The view is reset to the origin at zoom 1 with the default relief camera. These are the same
    // values onResetView writes.
    centerX.intValue = 0
    centerZ.intValue = 0
    zoom.floatValue = 1f
    reliefYaw.floatValue = ReliefCameraState.Default.yaw
    reliefPitch.floatValue = ReliefCameraState.Default.pitch
    reliefZoom.floatValue = ReliefCameraState.Default.zoom
    // The selected point belonged to the old world, so it is dropped.
    selectedCoordinate.value = null
    return true
}


/**
 * Returns a new closure on each composition. It captures the holders, so when tapped it reads the
 * seed text and state current at that moment.
 */
private fun reloadMapAction(
    renderCache: SeedMapRenderCache,
    tileCache: SeedMapTileCache,
    seedInput: MutableState<String>,
    activeSeed: MutableLongState,
    tiles: MutableState<Map<SeedMapTileCoordinate, SeedMapTile>>,
    centerX: MutableIntState,
    centerZ: MutableIntState,
    zoom: MutableFloatState,
    reliefYaw: MutableFloatState,
    reliefPitch: MutableFloatState,
    reliefZoom: MutableFloatState,
    selectedCoordinate: MutableState<SelectedCoordinate?>,
    mapReloads: MutableIntState,
): () -> Unit {
    return {
        // Unlike applySeedText, this clearing also runs when the seed is unchanged, which forces
        // the current seed to be rebuilt from scratch.
        renderCache.clear()
        tileCache.clear()
        tiles.value = emptyMap()
        // If the parsed seed equals the active one, applySeedText returns early. The caches are
        // still cleared and the view is kept. A different seed also resets the view. Text that is
        // no number keeps the active seed.
        if (seedInput.value.toLongOrNull() != null) {
            // The text was just checked as numeric, so the Boolean result is always true and is
            // ignored.
            applySeedText(renderCache, tileCache, seedInput.value, activeSeed, tiles, centerX, centerZ, zoom, reliefYaw, reliefPitch, reliefZoom, selectedCoordinate)
        }
        // The flat tiles and the relief are keyed on this count, so they load again for the seed.
        mapReloads.intValue++
    }
}


/**
 * Decides between add and remove by whether the favorite is already in the current set. The set
 * returned by the preferences helper then becomes the new state.
 */
internal fun toggleFavorite(
    preferences: SharedPreferences,
    favorites: MutableState<Set<SeedMapFavorite>>,
    favorite: SeedMapFavorite,
) {
    // Membership uses the Set's contains, so it depends on SeedMapFavorite's equals and hashCode.
    val updated = if (favorite in favorites.value) {
        preferences.removeFavorite(favorite)
    } else {
        preferences.addFavorite(favorite)
    }
    // Assigning the returned set replaces the state value, so composables reading favorites, and
    // flags derived from it, can recompose.
    favorites.value = updated
}
