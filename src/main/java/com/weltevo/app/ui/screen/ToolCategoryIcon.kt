/*
 * Draws a category's SVG icon at 16 dp with the category title as its content description, wrapped
 * as a composable function object so it can be passed as a slot lambda.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon

internal class ToolCategoryIcon(
    private val category: ToolHubCategory,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SvgIcon(
            assetName = category.icon,
            contentDescription = category.title,
            modifier = Modifier.size(16.dp),
        )
    }
}
