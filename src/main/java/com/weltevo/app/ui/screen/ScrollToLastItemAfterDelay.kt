/*
 * Waits 120 ms, then animates the list to its last item.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.delay

private suspend fun LazyListState.scrollToLastItemAfterDelay() {
    delay(120)
    scrollToLastItem()
}
