/*
 * Provides the header item for the filter sheet's lazy list as bold title text.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * FontWeight.Black overrides the weight that the titleLarge style would give.
 */
internal val SeedFilterSheetTitleItem: @Composable LazyItemScope.() -> Unit = {
                    Text("筛选种子", fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleLarge)
                }
