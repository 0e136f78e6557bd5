/*
 * Indexed lazy-list content that draws the message at the given index with FeedbackMessageCard.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.FeedbackTicketMessage

class MessageItemContent(
    private val items: List<FeedbackTicketMessage>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // An index outside items makes this lookup throw.
        FeedbackMessageCard(items[index])
    }
}
