/*
 * Private lazy list item that adds a fixed 4 dp vertical gap.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Only height is set, so the spacer has zero width and draws nothing visible.
 */
@Composable private fun LazyItemScope.SummarySpacer() { Spacer(Modifier.height(4.dp)) }
