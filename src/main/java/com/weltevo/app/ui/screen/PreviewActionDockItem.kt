/*
 * Lays out one SelectionChip for each SkinViewerAction value and marks the chip that equals the
 * current action as selected. A click reports its option through onAction, and the handler is
 * remembered per option.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class PreviewActionDockItem(
    private val action: SkinViewerAction,
    private val onAction: (SkinViewerAction) -> Unit,
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        SkinViewerAction.entries.forEach { option ->
            SelectionChip(
                title = option.label,
                selected = action == option,
                onClick = remember(onAction, option) { { onAction(option) } },
            )
        }
    }
}
