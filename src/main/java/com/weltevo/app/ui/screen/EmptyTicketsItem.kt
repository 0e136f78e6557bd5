/*
 * Lazy-list item that shows FeedbackEmptyCard, handing it the stored refresh callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class EmptyTicketsItem(
    private val onRefresh: () -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        FeedbackEmptyCard(onRefresh)
    }
}
