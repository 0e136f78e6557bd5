/*
 * Shows a blueprint in an embedded GL surface, with mode chips above it and viewer toggles below.
 * The visible block list is recomputed in a remembered block whenever the blueprint, mode,
 * completed set or selected layer changes. The AndroidView update callback pushes that list and
 * the three toggle states into the view on each recomposition that reads them. The factory
 * captures the surface instance into state so the chip row and the lifecycle effect can reach it,
 * and the effect restarts once that instance appears.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.weltevo.app.data.LitematicBlueprint
import com.weltevo.app.data.LitematicBlock

/**
 * The blueprint's blocks in an OpenGL view, filtered by a ViewerMode: all of them, the completed
 * layers, or the layer at [selectedLayerStart]. Layers are keyed as in the layer guide (step - 1).
 * Below the view sit the reset button and the grid, wireframe and auto-rotate toggles; the view
 * pauses and resumes with the lifecycle.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun NativeShapshotView(
    blueprint: LitematicBlueprint,
    selectedLayerStart: Int,
    completedSteps: Set<Int>,
    modifier: Modifier = Modifier,
) {
    val gridVisible = remember { mutableStateOf(true) }
    val wireframe = remember { mutableStateOf(false) }
    val autoRotate = remember { mutableStateOf(false) }
    val surfaceView = remember { mutableStateOf<LitematicGlSurfaceView?>(null) }
    var mode by remember { mutableStateOf(ViewerMode.ALL) }
    val blocks: List<LitematicBlock> = remember(blueprint, mode, completedSteps, selectedLayerStart) {
        // Maps a layer's y to its zero-based index: a layer at localY 3 with step 2 gets index 1,
        // so with completedSteps {1} BUILT keeps its blocks. If two layers share a y, the later
        // one wins; blocks whose y has no layer get null and are dropped by BUILT and CURRENT.
        val layerIndexByY = blueprint.layers.associate { it.localY to it.step - 1 }
        when (mode) {
            ViewerMode.ALL -> blueprint.viewerBlocks
            ViewerMode.BUILT -> blueprint.viewerBlocks.filter { layerIndexByY[it.localY] in completedSteps }
            ViewerMode.CURRENT -> blueprint.viewerBlocks.filter { layerIndexByY[it.localY] == selectedLayerStart }
        }
    }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            ViewerMode.entries.forEach { entry ->
                FilterChip(selected = mode == entry, onClick = { mode = entry }, label = { Text(entry.label) })
            }
        }
        // The factory runs once per view; update reruns whenever blocks or a toggle state it reads
        // changes.
        AndroidView(
            factory = { context -> LitematicGlSurfaceView(context).also { surfaceView.value = it } },
            modifier = Modifier.fillMaxWidth().height(280.dp),
            update = { view ->
                view.setBlocks(blocks)
                view.setGridVisible(gridVisible.value)
                view.setWireframe(wireframe.value)
                view.setAutoRotate(autoRotate.value)
            },
        )
        // Remembered without keys; it holds the same state objects, so the chips toggle the values
        // that update reads.
        val chips = remember { NativeViewerCardChips(gridVisible, wireframe, autoRotate, surfaceView) }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) { chips.invoke(this) }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    val view = surfaceView.value
    // Keyed on the view so the observer is bound to the real instance: on the first pass view is
    // still null and events do nothing, then the effect restarts once the factory stores it.
    // LifecycleRegistry replays events up to the current state when an observer is added, so a
    // view attached while resumed receives ON_RESUME.
    DisposableEffect(lifecycleOwner, view) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> view?.onResume()
                Lifecycle.Event.ON_PAUSE -> view?.onPause()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Its result is what runs when the keys change or the view leaves composition.
        NativeViewerCardOnDispose(lifecycleOwner, observer, view)
    }
}
