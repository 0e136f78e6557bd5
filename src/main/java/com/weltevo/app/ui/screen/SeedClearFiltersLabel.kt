/*
 * Defines the row-scoped composable text used as the clear-filters button label.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val SeedClearFiltersLabel: @Composable RowScope.() -> Unit = { Text("清除") }
