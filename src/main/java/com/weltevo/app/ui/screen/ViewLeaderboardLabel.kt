/*
 * Draws one fixed Chinese text label as the content of a row scope.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Composable internal fun RowScope.ViewLeaderboardLabel() { androidx.compose.material3.Text("查看排行榜") }
