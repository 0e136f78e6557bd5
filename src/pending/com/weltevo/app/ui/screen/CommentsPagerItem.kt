/*
 * Builds the comment pager card as a LazyItemScope extension, with the previous and next handlers
 * memoized so they are rebuilt only when the page, the total or the callback changes.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class CommentsPagerItem(
    private val commentsPage: Int,
    private val commentsTotalPages: Int,
    private val onCommentPageChange: (Int) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // commentsPage is a key because the lambda captures it; without it, a later page change
        // would keep requesting the target computed from the old page.
        val onPreviousCommentPage: () -> Unit = remember(onCommentPageChange, commentsPage) {
            {
                val safeTarget = (commentsPage - 1).coerceAtLeast(1)
                onCommentPageChange(safeTarget)
            }
        }
        val onNextCommentPage: () -> Unit = remember(onCommentPageChange, commentsPage, commentsTotalPages) {
            {
                // Clamps to the last page, so page 4 of 4 requests page 4; with zero total pages
                // the target becomes 0.
                val safeTarget = (commentsPage + 1).coerceAtMost(commentsTotalPages)
                onCommentPageChange(safeTarget)
            }
        }
        CommentsPagerCard(
            page = commentsPage,
            totalPages = commentsTotalPages,
            onPrevious = onPreviousCommentPage,
            onNext = onNextCommentPage,
        )
    }
}
