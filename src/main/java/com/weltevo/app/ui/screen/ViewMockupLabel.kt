/*
 * Shows the fixed Chinese label "View wallpaper mockup image"; the RowScope receiver allows calls
 * only inside row content.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.ViewMockupLabel() {
    Text("查看壁纸样机图")
}
