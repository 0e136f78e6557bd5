/*
 * Private lazy list item showing a full-width progress bar.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Passing no progress value selects the indeterminate bar, which animates without end.
 */
@Composable private fun LazyItemScope.RankingProgressItem() { androidx.compose.material3.LinearProgressIndicator(Modifier.fillMaxWidth()) }
