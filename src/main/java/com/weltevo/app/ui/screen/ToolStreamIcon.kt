/*
 * Draws a tool's SVG icon filling whatever space its parent gives it, so the caller's container
 * alone sets the icon size. The tool title serves as the content description.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.weltevo.app.ui.SvgIcon

internal class ToolStreamIcon(
    private val tool: ToolHubItem,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SvgIcon(
            assetName = tool.icon,
            contentDescription = tool.title,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
