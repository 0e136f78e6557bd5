/*
 * Shows the label of a preview action, in bold when it is selected and medium weight otherwise.
 */
package com.weltevo.app.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
private fun SkinPreviewActionLabel(
    action: SkinViewerAction,
    selected: Boolean,
) {
    Text(action.label, fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium)
}
