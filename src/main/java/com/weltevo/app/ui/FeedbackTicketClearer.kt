/*
 * No-argument callback forwarding to the view model's clearFeedbackTicket.
 */
package com.weltevo.app.ui

internal class FeedbackTicketClearer(
    private val viewModel: MainViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.clearFeedbackTicket()
}
