/*
 * Callback that forwards a ticket id to the view model's loadFeedbackTicket.
 */
package com.weltevo.app.ui

internal class FeedbackTicketLoader(
    private val viewModel: MainViewModel,
) : (Int) -> Unit {
    override fun invoke(ticketId: Int) = viewModel.loadFeedbackTicket(ticketId)
}
