/*
 * Labels the auto-rotate toggle in bold, showing the "rotating" wording while auto-rotation is on
 * and the plain "rotate" wording otherwise.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.SkinPreviewRotateLabel(autoRotate: Boolean) {
    Text(if (autoRotate) "旋转中" else "旋转", fontWeight = FontWeight.Bold)
}
