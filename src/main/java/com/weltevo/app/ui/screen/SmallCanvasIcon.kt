/*
 * Draws the given SVG icon with its label at a fixed 20 dp square size.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon

@Composable
internal fun SmallCanvasIcon(icon: String, label: String) = SvgIcon(icon, label, Modifier.size(20.dp))
