/*
 * Draws a button label as text held to one line, so narrow equal-width buttons do not wrap their
 * labels.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.OutlinedButtonLabel(label: String) {
    Text(label, maxLines = 1)
}
