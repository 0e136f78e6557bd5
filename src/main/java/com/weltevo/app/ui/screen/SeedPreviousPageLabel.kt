/*
 * Defines the row-scoped composable text used as the previous-page button's label.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val SeedPreviousPageLabel: @Composable RowScope.() -> Unit = { Text("上一页") }
