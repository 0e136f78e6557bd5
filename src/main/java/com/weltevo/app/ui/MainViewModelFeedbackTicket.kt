package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.FeedbackTicket
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Reloads the signed-in user's feedback tickets with the loading flag; without a token nothing happens. */
fun MainViewModel.loadFeedbackTickets() {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    viewModelScope.launch { loadFeedbackTickets(showLoading = true, token = token) }
}

/** Loads ticket [ticketId] with its messages and makes it the open ticket. */
fun MainViewModel.loadFeedbackTicket(ticketId: Int) {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    _uiState.update { it.copy(feedbackLoading = true) }
    viewModelScope.launch {
        runCatching { repository.fetchFeedbackTicket(token, ticketId) }
            .onSuccess { ticket -> _uiState.update { it.copy(feedbackLoading = false, feedbackTicket = ticket ?: it.feedbackTicket) } }
            .onFailure { error ->
                _uiState.update { it.copy(feedbackLoading = false, errorMessage = resolveUiErrorMessage(error, "反馈详情加载失败，请稍后重试")) }
            }
    }
}

/** Opens [ticket] at once as listed, then loads its messages. */
fun MainViewModel.selectFeedbackTicket(ticket: FeedbackTicket) {
    _uiState.update { it.copy(feedbackTicket = ticket) }
    loadFeedbackTicket(ticket.id)
}

/**
 * Creates a ticket from [subject], its first [message] and [priority] ("low", "medium", "high");
 * the new ticket opens and heads the list.
 */
fun MainViewModel.createFeedbackTicket(subject: String, message: String, priority: String) {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    submitFeedback("反馈提交失败，请稍后重试") { repository.createFeedbackTicket(token, subject.trim(), message.trim(), priority) }
}

/**
 * Sends [content] as a reply to ticket [ticketId] and shows the ticket as the server returns it.
 * The reply API carries text only, so [attachments] are not sent.
 */
fun MainViewModel.replyFeedback(ticketId: Int, content: String, attachments: List<String>) {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    submitFeedback("回复发送失败，请稍后重试") { repository.replyFeedbackTicket(token, ticketId, content.trim()) }
}

/** Replies [content] to the open ticket, if any. */
fun MainViewModel.replyFeedbackTicket(content: String) {
    _uiState.value.feedbackTicket?.let { replyFeedback(it.id, content, emptyList()) }
}

/**
 * Marks ticket [ticketId] closed in the open ticket and the list. The ticket API has no close
 * call, so this is the screen's state only: a reload shows the server's status again.
 */
fun MainViewModel.closeFeedbackTicket(ticketId: Int) {
    fun FeedbackTicket.closed() = if (id == ticketId) copy(status = "closed") else this
    _uiState.update { state ->
        state.copy(feedbackTicket = state.feedbackTicket?.closed(), feedbackTickets = state.feedbackTickets.map { it.closed() })
    }
}

/** Leaves the open ticket for the list. */
fun MainViewModel.clearFeedbackTicket() {
    _uiState.update { it.copy(feedbackTicket = null) }
}

/**
 * Runs one ticket write with the submitting flag: the ticket it returns opens and replaces its
 * entry at the head of the list; a failure shows [fallback] (or the network's reason).
 */
private fun MainViewModel.submitFeedback(fallback: String, write: suspend () -> FeedbackTicket?) {
    _uiState.update { it.copy(feedbackSubmitting = true) }
    viewModelScope.launch {
        runCatching { write() }
            .onSuccess { ticket ->
                _uiState.update { state ->
                    if (ticket == null) state.copy(feedbackSubmitting = false) else state.copy(
                        feedbackSubmitting = false,
                        feedbackTicket = ticket,
                        feedbackTickets = listOf(ticket) + state.feedbackTickets.filter { it.id != ticket.id }
                    )
                }
            }
            .onFailure { error ->
                _uiState.update { it.copy(feedbackSubmitting = false, errorMessage = resolveUiErrorMessage(error, fallback)) }
            }
    }
}
