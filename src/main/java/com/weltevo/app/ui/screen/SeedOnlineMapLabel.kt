package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label for the button that opens the seed's online seed map in the browser.
 */
internal val SeedOnlineMapLabel: @Composable RowScope.() -> Unit = { Text("在线种子地图") }
