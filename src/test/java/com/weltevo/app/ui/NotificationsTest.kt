package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.idleUntil
import com.weltevo.app.push.syncPushNotifications
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.signIn
import com.weltevo.app.texts
import com.weltevo.app.ui.screen.CommentNotificationsScreen
import com.weltevo.app.waitForText
import com.weltevo.stub.NotificationRoutes
import com.weltevo.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class NotificationsTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private lateinit var model: MainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.deleteCachesByPrefix("app_push_last_notification_id")
        model = MainViewModel()
    }

    private fun unreadDots() = activity.compose.texts().count { it.contains("未读消息") }

    @Test
    fun commentOnMyResourceArrivesUnreadThenMarkReadAndReadAllClearTheDots() {
        var switchedToMine = false
        activity.setContent {
            val state = model.uiState.collectAsState().value
            CommentNotificationsScreen(
                hasAuthToken = !state.authToken.isNullOrBlank(),
                loading = state.notificationLoading,
                notifications = state.notifications,
                total = state.notificationTotal,
                unreadCount = state.notificationUnreadCount,
                page = state.notificationPage,
                totalPages = state.notificationTotalPages,
                animatingIds = state.notificationAnimatingIds,
                onSwitchToMine = { switchedToMine = true },
                onPreviousPage = {},
                onNextPage = {},
                onNotificationClick = {},
                onMarkNotificationRead = { model.markNotificationRead(it) },
                onMarkAllRead = { model.markAllNotificationsRead() },
            )
        }
        activity.compose.click("前往我的页面登录")
        assertTrue(switchedToMine)

        model.signIn()
        // Alex comments on steve's resource: the comment route hands the event to the message centre.
        NotificationRoutes.notify(1, "comment", "艾利克斯 评论了你的资源「空岛生存」", "<p>地图做得&nbsp;真好！</p>", "/resource/1")
        model.loadNotifications(1)
        activity.compose.waitForText("艾利克斯 评论了你的资源「空岛生存」")
        assertTrue("地图做得 真好！" in activity.compose.texts().joinToString())
        assertEquals(2, model.uiState.value.notificationUnreadCount)
        assertEquals(2, unreadDots())

        activity.compose.click("标为已读")
        idleUntil { model.uiState.value.notificationUnreadCount == 1 && model.uiState.value.notificationAnimatingIds.isEmpty() }
        assertTrue(model.uiState.value.notifications.first { it.type == "comment" }.isRead)
        assertEquals(1, unreadDots())

        activity.compose.click("全部已读")
        idleUntil { model.uiState.value.notificationUnreadCount == 0 }
        assertEquals(0, unreadDots())
        model.loadNotifications(1)
        idleUntil { !model.uiState.value.notificationLoading }
        assertTrue(model.uiState.value.notifications.all { it.isRead })
    }

    @Test
    fun pushSyncPostsEachNewNotificationOnceAndNotAgainOnTheNextRun() = runBlocking {
        LocalDownloadStore.saveAuthSession(model.signIn(), "steve", "史蒂夫", null, Long.MAX_VALUE)
        val posted = mutableListOf<Int>()
        syncPushNotifications(model.repository) { posted += it.id }
        assertEquals(listOf(2), posted)
        NotificationRoutes.notify(1, "like", "艾利克斯 赞了你的皮肤", "", "/skins/1")
        NotificationRoutes.notify(1, "comment", "艾利克斯 评论了你的资源", "不错", "/resource/1")
        syncPushNotifications(model.repository) { posted += it.id }
        syncPushNotifications(model.repository) { posted += it.id }
        assertEquals(listOf(2, 4, 5), posted)
        LocalDownloadStore.clearAuthSession()
    }

    @Test
    fun notificationLinkOpensItsDetail() {
        assertEquals(InAppDetail.Resource(1), notificationLinkDetail("/resource/1"))
        assertEquals(InAppDetail.Skin(7), notificationLinkDetail("${StubServer.host}/skins/7"))
        assertEquals(InAppDetail.Article("my-base"), notificationLinkDetail("https://weltevo.example/article/my-base"))
        assertEquals(InAppDetail.Notifications, notificationLinkDetail("/dashboard/notifications"))
        assertNull(notificationLinkDetail("/resources"))
        assertNull(notificationLinkDetail("https://elsewhere.example/resource/1"))
    }
}
