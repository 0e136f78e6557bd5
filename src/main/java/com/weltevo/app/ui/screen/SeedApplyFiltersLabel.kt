/*
 * Holds a row-scoped composable lambda that shows the apply-filters button's text label.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val SeedApplyFiltersLabel: @Composable RowScope.() -> Unit = { Text("应用筛选") }
