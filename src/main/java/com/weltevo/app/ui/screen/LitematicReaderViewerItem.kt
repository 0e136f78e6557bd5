/*
 * Wraps the native 3D snapshot view in a card and passes the blueprint, the completed layers and
 * the selected layer start straight through.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.LitematicBlueprint

@Composable
internal fun NativeViewerCard(
    blueprint: LitematicBlueprint,
    completedSteps: Set<Int>,
    selectedLayerIndex: Int,
) {
    MinecraftCard {
        MinecraftSectionHeader(
            "原生 3D", 
            "自旋转 3D 渲染",
        )
        // defaultMinSize keeps the view at least 280 dp tall while still letting it grow.
        NativeShapshotView(
            blueprint = blueprint,
            selectedLayerStart = selectedLayerIndex,
            completedSteps = completedSteps,
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 280.dp)
        )
    }
}
