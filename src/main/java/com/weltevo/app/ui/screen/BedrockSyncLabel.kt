/*
 * Row label for the sync button, showing the in-progress text while loading and the sync text
 * otherwise.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class BedrockSyncLabel(private val loading: Boolean) {
    @Composable
    fun RowScope.Content() {
            Text(if (loading) "同步中..." else "同步最新")

    }
}
