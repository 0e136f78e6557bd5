/*
 * Renders the comment page switcher as a padded, top-start aligned box around a CommentsPagerCard,
 * turning its previous and next taps into a requested page number.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.ServerDetailCommentsPagerItem(
    commentsPage: Int,
    commentsTotalPages: Int,
    onCommentPageChange: (Int) -> Unit,
) {
    Box(
        modifier = Modifier.padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Requests are clamped: previous on page 1 asks for 1 again, next on page 5 of 5 asks for
        // 5, and the callback still fires.
        CommentsPagerCard(
            currentPage = commentsPage,
            totalPages = commentsTotalPages,
            onPrevious = { onCommentPageChange((commentsPage - 1).coerceAtLeast(1)) },
            onNext = { onCommentPageChange((commentsPage + 1).coerceAtMost(commentsTotalPages)) },
        )
    }
}
