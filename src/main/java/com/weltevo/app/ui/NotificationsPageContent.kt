/*
 * Builds the callbacks for the comment notifications screen and passes it the notification fields
 * of the current MainUiState. The paging callbacks read the page number from state when they are
 * invoked. They ask the view model to load a neighbouring page only within
 * 1..notificationTotalPages. Clicking a notification first marks it read if it is unread. It then
 * hands the item's link to openNotificationLink together with the pager, detail and tab state. The
 * switch-to-Mine callback goes through switchToTab with the same shared state.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.weltevo.app.data.AppNotificationItem
import com.weltevo.app.ui.screen.CommentNotificationsScreen
import kotlinx.coroutines.CoroutineScope

/** Content of the notifications page; feeds CommentNotificationsScreen. */
internal class NotificationsPageContent(
    private val pagerTabs: List<BottomTab>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val state: State<MainUiState>,
    private val viewModel: MainViewModel,
    private val topInlineMode: MutableState<TopInlineMode>,
    private val context: Context,
    private val detail: MutableState<InAppDetail?>,
    private val currentTab: MutableState<BottomTab>
) {
    @Composable
    operator fun invoke() {
        // Each lambda is remembered so the screen gets the same reference across recompositions,
        // and it is rebuilt only when its listed keys change.
        val onSwitchToMine = remember(pagerTabs, pagerState, scope) {
            { switchToTab(pagerTabs, pagerState, scope, detail, currentTab, BottomTab.Mine) }
        }
        val onPreviousPage = remember(state, viewModel) {
            {
                // Example: on page 1 this gives 0, so no load is requested.
                val page = state.value.notificationPage - 1
                if (page >= 1) {
                    viewModel.loadNotifications(page)
                }
            }
        }
        val onNextPage = remember(state, viewModel) {
            {
                val page = state.value.notificationPage + 1
                // Example: on page 3 of 3 this gives 4, which exceeds the total, so nothing loads.
                if (page <= state.value.notificationTotalPages) {
                    viewModel.loadNotifications(page)
                }
            }
        }
        val onNotificationClick = remember(viewModel, pagerTabs, pagerState, scope, topInlineMode, context) {
            { item: AppNotificationItem ->
                if (!item.isRead) {
                    // Only unread items trigger a read request, but navigation to the link happens
                    // either way.
                    viewModel.markNotificationRead(item.id)
                }
                openNotificationLink(viewModel, detail, pagerTabs, pagerState, scope, currentTab, topInlineMode, context, item.link)
            }
        }
        val onMarkNotificationRead = remember(viewModel) {
            { notificationId: Int -> viewModel.markNotificationRead(notificationId) }
        }
        val onMarkAllRead = remember(viewModel) {
            { viewModel.markAllNotificationsRead() }
        }
        // hasAuthToken is false when the token is null or blank.
        CommentNotificationsScreen(
            hasAuthToken = !state.value.authToken.isNullOrBlank(),
            loading = state.value.notificationLoading,
            notifications = state.value.notifications,
            total = state.value.notificationTotal,
            unreadCount = state.value.notificationUnreadCount,
            page = state.value.notificationPage,
            totalPages = state.value.notificationTotalPages,
            animatingIds = state.value.notificationAnimatingIds,
            onSwitchToMine = onSwitchToMine,
            onPreviousPage = onPreviousPage,
            onNextPage = onNextPage,
            onNotificationClick = onNotificationClick,
            onMarkNotificationRead = onMarkNotificationRead,
            onMarkAllRead = onMarkAllRead
        )
    }
}
