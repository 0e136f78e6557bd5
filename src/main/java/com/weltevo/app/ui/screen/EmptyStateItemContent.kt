/*
 * Shows the empty-state message for the list, picking its text from the shared filter state when
 * it composes.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class EmptyStateItemContent(
    private val selectedFilter: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Only the exact value "tutorial" picks the first message; any other filter value,
        // including an empty one, gets the second.
        DungeonsEmptyState(if (selectedFilter.value == "tutorial") "当前暂无教程" else "当前暂无资讯")
    }
}
