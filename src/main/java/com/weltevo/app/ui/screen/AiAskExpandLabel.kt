/*
 * Shows the thinking toggle's label in a row: the collapse text when expanded, the expand text
 * otherwise.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class AiAskExpandLabel(private val isExpanded: Boolean) {
    @Composable
    fun RowScope.Content() {
            Text(if (isExpanded) "收起思考" else "展开思考")

    }
}
