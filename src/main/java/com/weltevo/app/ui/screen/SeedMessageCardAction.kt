/*
 * Shows the stored action label as plain text; invoke extends RowScope, so it runs inside a Row
 * content lambda.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SeedMessageCardAction(
    private val actionLabel: String,
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(actionLabel)
    }
}
