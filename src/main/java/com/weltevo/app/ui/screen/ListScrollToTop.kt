/*
 * Jumps a lazy list to its first item, without animation, suspending meanwhile.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.listScrollToTop(
    listState: LazyListState,
) {
    listState.scrollToItem(0)
}
