/*
 * Lazy list item that renders WordleDailySummaryCard with no arguments.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable internal fun LazyItemScope.DailySummaryCardItem() = WordleDailySummaryCard()
