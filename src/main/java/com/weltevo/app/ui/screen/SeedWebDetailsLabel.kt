package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label for the button that opens the seed's web page in the browser.
 */
internal val SeedWebDetailsLabel: @Composable RowScope.() -> Unit = { Text("网页详情") }
