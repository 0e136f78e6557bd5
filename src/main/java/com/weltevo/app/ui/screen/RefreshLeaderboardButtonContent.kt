/*
 * Builds the content of a refresh row: an 18 dp icon from an SVG asset, a 6 dp gap, then a fixed
 * Chinese label.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.weltevo.app.ui.SvgIcon

/**
 * The row places children in call order, so the spacer sits between icon and text and keeps them 6
 * dp apart.
 */
@Composable internal fun RowScope.RefreshLeaderboardButtonContent() { SvgIcon("refresh.svg", "刷新", Modifier.size(18.dp)); Spacer(Modifier.width(6.dp)); androidx.compose.material3.Text("刷新榜单") }
