/*
 * Shows the comment pager card inside horizontal padding and turns its previous and next taps into
 * page requests clamped to the range 1 to commentsTotalPages.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CommentsPagerItem(
    private val commentsPage: Int,
    private val commentsTotalPages: Int,
    private val onCommentPageChange: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(modifier = Modifier.padding(horizontal = 16.dp), contentAlignment = Alignment.TopStart) {
            // The callback still fires at the edges: on page 1, previous requests page 1 again,
            // and on page 3 of 3, next requests page 3.
            CommentsPagerCard(
                currentPage = commentsPage,
                totalPages = commentsTotalPages,
                onPrevious = { onCommentPageChange((commentsPage - 1).coerceAtLeast(1)) },
                onNext = { onCommentPageChange((commentsPage + 1).coerceAtMost(commentsTotalPages)) },
            )
        }
    }
}
