/*
 * Shows the given action label as plain text inside a row.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.ResourceTypeOptionLabel(actionLabel: String) {
    Text(actionLabel)
}
