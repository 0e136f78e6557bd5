/*
 * Callback that forwards reply text to the view model's replyFeedbackTicket.
 */
package com.weltevo.app.ui

internal class FeedbackTicketReplier(
    private val viewModel: MainViewModel,
) : (String) -> Unit {
    override fun invoke(content: String) = viewModel.replyFeedbackTicket(content)
}
