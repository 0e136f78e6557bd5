/*
 * Jumps the given list straight to its first item, without animating.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollListToTop(listState: LazyListState) {
    listState.scrollToItem(0)
}
