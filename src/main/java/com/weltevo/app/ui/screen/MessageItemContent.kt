package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.FeedbackTicketMessage

class MessageItemContent(
    private val items: List<Any>,
) {
    @Composable
    operator fun invoke(p1: LazyItemScope, p2: Int) {
        // Every entry must be a FeedbackTicketMessage, or this cast throws ClassCastException.
        val message = this.items[p2] as FeedbackTicketMessage
        FeedbackMessageCard(message)
    }
}
