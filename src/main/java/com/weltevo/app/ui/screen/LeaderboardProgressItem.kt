/*
 * Lazy list item showing a progress bar that spans the full width.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Passing no progress value selects the indeterminate bar, which keeps animating while the item is
 * shown.
 */
@Composable internal fun LazyItemScope.LeaderboardProgressItem() { androidx.compose.material3.LinearProgressIndicator(Modifier.fillMaxWidth()) }
