/*
 * Supplies lazy-list item content made of one line of placeholder text that invites the first
 * comment.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The onSurfaceVariant color and bodyMedium style keep this prompt muted.
 */
internal val SeedCommentsEmptyItem: @Composable LazyItemScope.() -> Unit = {
                Text("暂无评论，快来发表第一条评论。", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            }
