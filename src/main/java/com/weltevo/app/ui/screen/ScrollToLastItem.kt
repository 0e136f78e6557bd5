/*
 * Animates to the last item; with zero items, coerceAtLeast makes the target index 0.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun LazyListState.scrollToLastItem() {
    val lastIndex = layoutInfo.totalItemsCount.coerceAtLeast(1) - 1
    animateScrollToItem(lastIndex)
}
