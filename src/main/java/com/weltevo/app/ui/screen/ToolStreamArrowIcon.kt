/*
 * Draws an 18 dp arrow for a tool stream entry by reusing the left-arrow asset turned 180 degrees.
 * Its content description puts 进入 ("enter") before the tool title, so screen readers name where
 * the arrow leads.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon

internal class ToolStreamArrowIcon(
    private val tool: ToolHubItem,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The left arrow asset is rotated to point right.
        SvgIcon(
            assetName = "skin_editor_arrow_left.svg",
            contentDescription = "进入${tool.title}",
            modifier = Modifier
                .size(18.dp)
                .graphicsLayer(rotationZ = 180f),
        )
    }
}
