/*
 * Supplies row text, showing the in-progress label while loading is true and the start label
 * otherwise.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ServerStatusCheckLabel(
    private val loading: Boolean
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(if (loading) "检测中..." else "开始检测")
    }
}
