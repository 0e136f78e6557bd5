/*
 * Shows the fixed Chinese label "Next page"; the RowScope receiver allows calls only inside row
 * content.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.NextPageLabel() {
    Text("下一页")
}
