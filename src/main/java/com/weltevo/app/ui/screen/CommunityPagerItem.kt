/*
 * Shows a page-navigation card in a lazy list. It wraps the previous-page and next-page callbacks
 * so that each of them also acts on the shared list state.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CommunityPagerItem(
    private val currentPage: Int,
    private val totalPages: Int,
    private val onPrevPage: () -> Unit,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val onNextPage: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Changing the page also scrolls the list back to the top
        val onPrev: () -> Unit = remember(onPrevPage, scope, listState) {
            {
                onPrevPage()
                // scrollToItem suspends, so it runs in a coroutine that is launched after
                // onPrevPage has returned.
                scope.launch { listState.scrollToItem(0) }
            }
        }
        val onNext: () -> Unit = remember(onNextPage, scope, listState) {
            {
                onNextPage()
                scope.launch { listState.scrollToItem(0) }
            }
        }
        ResourcePagerCard(
            currentPage = currentPage,
            totalPages = totalPages,
            onPrevious = onPrev,
            onNext = onNext,
        )
    }
}
