/*
 * Callback taking a subject, first reply text and captcha code, and passing them unchanged to the
 * view model's createFeedbackTicket.
 */
package com.weltevo.app.ui

internal class FeedbackTicketCreator(
    private val viewModel: MainViewModel,
) : (String, String, String) -> Unit {
    override fun invoke(subject: String, initialReplyContent: String, captchaCode: String) =
        viewModel.createFeedbackTicket(subject, initialReplyContent, captchaCode)
}
