/*
 * Click handler bound to one ticket that passes its id to onOpenTicket.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.FeedbackTicket

internal class OpenTicketAction(
    private val onOpenTicket: (Int) -> Unit,
    private val ticket: FeedbackTicket,
) : Function0<Unit> {
    override fun invoke() {
        this.onOpenTicket(this.ticket.id)
    }
}
