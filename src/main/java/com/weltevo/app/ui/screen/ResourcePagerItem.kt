/*
 * Wraps the pager card as a lazy-list item. Turning a page either way calls the page callback,
 * then launches a jump of the list to its first item in the given scope, so the click handler
 * returns at once.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.ResourcePagerItem(
    currentPage: Int,
    totalPages: Int,
    onPrevPage: () -> Unit,
    scope: CoroutineScope,
    listState: LazyListState,
    onNextPage: () -> Unit,
) {
    ResourcePagerCard(
        currentPage = currentPage,
        totalPages = totalPages,
        onPrevious = {
            onPrevPage()
            scope.launch { listState.scrollToItem(0) }
        },
        onNext = {
            onNextPage()
            scope.launch { listState.scrollToItem(0) }
        },
    )
}
