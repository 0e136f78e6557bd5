package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label for the next-page button, the counterpart of SeedPreviousPageLabel.
 */
internal val SeedNextPageLabel: @Composable RowScope.() -> Unit = { Text("下一页") }
