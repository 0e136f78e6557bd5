package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Heading of the seed detail's comment list, placed as a lazy-list item.
 */
internal val SeedCommentsTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text("种子评论", fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleMedium)
}
