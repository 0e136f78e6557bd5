/*
 * Loads and updates the signed-in user's notifications held in the UI state. Each entry point
 * reads the token from the current state and returns silently when it is blank or missing. Loading
 * replaces the list and pagination fields. Marking one or all read edits the held list and unread
 * count locally after the server confirms, rather than reloading. Failures set the shared
 * errorMessage, not a notification-specific one.
 */
package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads page [page] of the signed-in user's notifications with their totals and unread count (the
 * bell's dot); without a token nothing happens.
 */
fun MainViewModel.loadNotifications(page: Int = 1) {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    _uiState.update { it.copy(notificationLoading = true) }
    viewModelScope.launch {
        runCatching { repository.fetchNotifications(token, page) }
            .onSuccess { envelope ->
                _uiState.update {
                    // The whole list is replaced by this page, so items from earlier pages are not
                    // kept.
                    it.copy(
                        notificationLoading = false,
                        notifications = envelope.items,
                        notificationPage = envelope.pagination.page,
                        notificationTotalPages = envelope.pagination.totalPages,
                        notificationTotal = envelope.pagination.total,
                        notificationUnreadCount = envelope.unreadCount,
                    )
                }
            }
            .onFailure { error ->
                _uiState.update { it.copy(notificationLoading = false, errorMessage = resolveUiErrorMessage(error, "消息加载失败，请稍后重试")) }
            }
    }
}

/**
 * Marks notification [notificationId] read: it pulses while the request runs, then shows as read
 * and leaves the unread count.
 */
fun MainViewModel.markNotificationRead(notificationId: Int) {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    // The id is added before the request and removed once the request ends either way, so the
    // pulse stops on failure too.
    _uiState.update { it.copy(notificationAnimatingIds = it.notificationAnimatingIds + notificationId) }
    viewModelScope.launch {
        runCatching { repository.markNotificationRead(token, notificationId) }
            .onSuccess { updated ->
                if (updated) _uiState.update { state ->
                    val wasUnread = state.notifications.any { it.id == notificationId && !it.isRead }
                    // The unread count drops only if the held item was unread, and never below 0;
                    // with count 3, an unread item gives 2, while an already-read or absent item
                    // leaves 3.
                    state.copy(
                        notifications = state.notifications.map { if (it.id == notificationId) it.copy(isRead = true) else it },
                        notificationUnreadCount = if (wasUnread) (state.notificationUnreadCount - 1).coerceAtLeast(0) else state.notificationUnreadCount,
                    )
                }
            }
            .onFailure { error -> _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "标记已读失败，请稍后重试")) } }
        _uiState.update { it.copy(notificationAnimatingIds = it.notificationAnimatingIds - notificationId) }
    }
}

/** Marks every notification of the signed-in user read; the list shows them read and the unread count drops to 0. */
fun MainViewModel.markAllNotificationsRead() {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    viewModelScope.launch {
        // A false result leaves the list untouched and shows no message.
        runCatching { repository.markAllNotificationsRead(token) }
            .onSuccess { updated ->
                if (updated) _uiState.update { state ->
                    state.copy(notifications = state.notifications.map { it.copy(isRead = true) }, notificationUnreadCount = 0)
                }
            }
            .onFailure { error -> _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "操作失败，请稍后重试")) } }
    }
}
