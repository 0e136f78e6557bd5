package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads [page] of the signed-in user's notifications with the unread count; without a token
 * nothing happens, and a failed load keeps the list.
 */
internal fun MainViewModel.loadNotifications(page: Int = 1) {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    _uiState.update { it.copy(notificationLoading = true) }
    viewModelScope.launch {
        val envelope = runCatching { repository.fetchNotifications(token, page) }.getOrNull()
        _uiState.update {
            if (envelope == null) it.copy(notificationLoading = false) else it.copy(
                notificationLoading = false,
                notifications = envelope.items,
                notificationPage = envelope.pagination.page,
                notificationTotalPages = envelope.pagination.totalPages,
                notificationTotal = envelope.pagination.total,
                notificationUnreadCount = envelope.unreadCount,
            )
        }
    }
}
