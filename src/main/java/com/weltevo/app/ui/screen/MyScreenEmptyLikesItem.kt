/*
 * Placeholder lazy-list item that says there is no liked content, drawn in the theme's muted
 * onSurfaceVariant color.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.MyScreenEmptyLikesItem() {
    Text("暂无点赞内容", color = MaterialTheme.colorScheme.onSurfaceVariant)
}
