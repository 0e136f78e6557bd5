/*
 * Draws a featured tool's SVG icon at 17 dp with the tool title as its content description,
 * wrapped as a composable function object that can fill a slot lambda.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon

internal class ToolFeaturedHeroIcon(
    private val tool: ToolHubItem,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SvgIcon(
            assetName = tool.icon,
            contentDescription = tool.title,
            modifier = Modifier.size(17.dp),
        )
    }
}
