/*
 * Shows a skin's 3D preview above a row of controls, with no state of its own. The rotate flag and
 * the current action come in as parameters, and changes go back out through onToggleRotate and
 * onViewerActionConsumed.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilledTonalButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.SkinItem

/**
 * The skin's 3D model preview with its rotate switch and one chip per action; the caller owns the
 * rotation ([onToggleRotate]) and the action ([onViewerActionConsumed] gets the chosen one).
 */
@Composable
internal fun SkinPreviewShowcase(
    item: SkinItem,
    autoRotate: Boolean,
    viewerAction: SkinViewerAction,
    onToggleRotate: () -> Unit,
    onViewerActionConsumed: (SkinViewerAction) -> Unit,
) {
    DetailPanel(Modifier.padding(horizontal = 16.dp)) {
        // The texture is item.filePath with no fallback. Slim uses the same case-insensitive
        // "slim" test on item.type as the identity section.
        SkinThreeDimensionalPreview(
            skinUrl = item.filePath,
            fallbackUrl = null,
            isSlim = item.type.equals("slim", ignoreCase = true),
            animated = autoRotate,
            action = viewerAction,
            modifier = Modifier.fillMaxWidth().height(320.dp),
        )
        // FlowRow wraps the rotate button and the action chips onto new lines when they don't fit
        // across.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilledTonalButton(onClick = onToggleRotate) { SkinPreviewRotateLabel(autoRotate) }
            with(PreviewActionDockItem(viewerAction, onViewerActionConsumed)) { invoke() }
        }
    }
}
