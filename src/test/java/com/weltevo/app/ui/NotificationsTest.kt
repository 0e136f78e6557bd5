/*
 * Covers the message centre. A signed-out tap leads to login. A notification created through
 * NotificationRoutes shows up unread, with its HTML body rendered as plain text. Marking one or
 * all as read clears the unread markers both on screen and in the view model's list. A second test
 * checks notificationLinkDetail, which maps a notification's link to an in-app detail or to null.
 */
package com.weltevo.app.ui

import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.end
import com.weltevo.app.idleUntil
import com.weltevo.app.launchMainActivity
import com.weltevo.app.mainViewModel
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.signIn
import com.weltevo.app.texts
import com.weltevo.app.waitForText
import com.weltevo.stub.NotificationRoutes
import com.weltevo.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class NotificationsTest {
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        resetStubWithConsent()
    }

    @After
    fun tearDown() {
        // The link-mapping test never launches the app, so end is called only when controller was
        // set.
        if (::controller.isInitialized) controller.end()
    }

    @Test
    fun commentOnMyResourceArrivesUnreadThenMarkReadAndReadAllClearTheDots() {
        controller = launchMainActivity()
        val model = controller.get().mainViewModel
        val screen = controller.get().compose
        // Counts the on-screen texts that carry 未读消息, one per unread marker.
        fun unreadDots() = screen.texts().count { it.contains("未读消息") }
        screen.click("消息提醒")
        screen.waitForText("前往我的页面登录")
        // Signed out, the message centre offers only the way to login.
        screen.click("前往我的页面登录")
        screen.waitForText("手机号登录")

        model.signIn()
        // Alex comments on steve's resource: the comment route hands the event to the message centre.
        NotificationRoutes.notify(1, "comment", "艾利克斯 评论了你的资源「空岛生存」", "<p>地图做得&nbsp;真好！</p>", "/resource/1")
        screen.click("消息提醒")
        screen.waitForText("艾利克斯 评论了你的资源「空岛生存」")
        // Tags are dropped and &nbsp; becomes a plain space in the shown body.
        assertTrue("地图做得 真好！" in screen.texts().joinToString())
        // The count is taken before marking, so the next wait can expect exactly one fewer.
        val unread = unreadDots()
        assertTrue(unread > 0)

        screen.click("标为已读")
        // Waits for the read animation to finish and for the count to drop, so the list has
        // settled before its state is read.
        idleUntil { model.uiState.value.notificationAnimatingIds.isEmpty() && unreadDots() == unread - 1 }
        assertTrue(model.uiState.value.notifications.first { it.type == "comment" }.isRead)

        screen.click("全部已读")
        idleUntil { unreadDots() == 0 }
        // Reloads page 1 from the stub, so read-all is shown to be stored by the server and not
        // only set locally.
        model.loadNotifications(1)
        idleUntil { !model.uiState.value.notificationLoading }
        assertTrue(model.uiState.value.notifications.all { it.isRead })
    }

    @Test
    fun notificationLinkOpensItsDetail() {
        // A bare path, or the same path on a recognised host, maps to its detail.
        assertEquals(InAppDetail.Resource(1), notificationLinkDetail("/resource/1"))
        assertEquals(InAppDetail.Skin(7), notificationLinkDetail("${StubServer.host}/skins/7"))
        assertEquals(InAppDetail.Article("my-base"), notificationLinkDetail("https://weltevo.example/article/my-base"))
        assertEquals(InAppDetail.Notifications, notificationLinkDetail("/dashboard/notifications"))
        // A list path and a path on any other host both map to null.
        assertNull(notificationLinkDetail("/resources"))
        assertNull(notificationLinkDetail("https://elsewhere.example/resource/1"))
    }
}
