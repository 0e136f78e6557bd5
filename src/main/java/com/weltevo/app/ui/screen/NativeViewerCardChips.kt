/*
 * Renders the viewer's control row as a composable function object that a FlowRow invokes, holding
 * four MutableState handles it shares with its caller. The reset button forwards to whichever
 * surface view is stored when it is clicked, and does nothing while none is stored. Each chip
 * reads its flag during composition, so a toggle recomposes the row, and on click it writes back
 * the opposite value.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Content of the viewer's control row: a reset button and three toggle chips.
internal class NativeViewerCardChips(
    private val gridVisible: MutableState<Boolean>,
    private val wireframe: MutableState<Boolean>,
    private val autoRotate: MutableState<Boolean>,
    private val surfaceView: MutableState<LitematicGlSurfaceView?>,
) : @Composable (FlowRowScope) -> Unit {

    @Composable
    override fun invoke(scope: FlowRowScope) {
        // The surface view is read inside the click handler, not during composition, so a view
        // stored after this row composed is still reached.
        OutlinedButton(onClick = boundary@{
            surfaceView.value?.resetView()
            return@boundary
        }, content = { Text("Reset view") })
        val z: Boolean = gridVisible.value
        // Writing the inverted value into shared state is what moves the chip; the selected flag
        // reflects it only after recomposition.
        FilterChip(selected = z, onClick = boundary@{
            gridVisible.value = !gridVisible.value
            return@boundary
        }, label = { Text("Grid") })
        val z1: Boolean = wireframe.value
        FilterChip(selected = z1, onClick = boundary@{
            wireframe.value = !wireframe.value
            return@boundary
        }, label = { Text("Wireframe") })
        val z2: Boolean = autoRotate.value
        FilterChip(selected = z2, onClick = boundary@{
            autoRotate.value = !autoRotate.value
            return@boundary
        }, label = { Text("Auto-rotate") })
    }
}
