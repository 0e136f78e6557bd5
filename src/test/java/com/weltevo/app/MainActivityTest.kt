/*
 * Robolectric tests that start MainActivity against StubServer and drive its Compose screens
 * through the semantics helpers in ComposeTestSupport. setUp resets StubServer, the stored session
 * and the consent, Home and detail caches. Each test then calls launch, which saves the privacy
 * choice before it starts the activity, because the app reads that stored choice at start-up.
 * Tests wait on screen text, view-model state, WorkManager runs or posted notifications instead of
 * fixed delays, and flush tears the activity down after each test.
 */
package com.weltevo.app

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.work.WorkManager
import com.weltevo.app.data.AppNotificationItem
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.WelteVoRepository
import com.weltevo.app.push.PushConstants
import com.weltevo.app.push.PushNotificationManager
import com.weltevo.app.push.schedulePushSync
import com.weltevo.stub.ResourceRoutes
import com.weltevo.stub.SiteRoutes
import com.weltevo.stub.StubServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The 2000dp-tall qualifier lets lazy screens lay out more of their items at once, so waitForText
 * can find text that sits far down a page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept so that flush, or a second launch in the same test, can tear the running activity down.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        StubServer.reset()
        LocalDownloadStore.initialize(app)
        // Tests that sign in save a session, so it is cleared here too, keeping one test from
        // starting signed in because of another.
        LocalDownloadStore.clearAuthSession()
        // Each entry is a prefix, so "detail_" clears every detail cache and a missing consent
        // entry makes the first-run dialog appear.
        listOf(PrivacyConsent.CACHE_KEY, "home_payload", "detail_").forEach(LocalDownloadStore::deleteCachesByPrefix)
    }

    @After
    fun flush() {
        // Home's hero slider keeps a timer running while the activity lives.
        controller?.pause()?.stop()?.destroy()
        // Runs whatever the teardown queued, so it does not spill into the next test's main
        // looper.
        idle()
    }

    /**
     * The accepted consent is the default; passing null stores nothing, and any consent left over
     * was already deleted in setUp.
     */
    private fun launch(consent: String? = PrivacyConsent.acceptedPayload, intent: Intent? = null): ViewRootForTest {
        consent?.let { LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, it) }
        // Destroys any activity an earlier launch in the same test left running before the new one
        // starts.
        controller?.pause()?.stop()?.destroy()
        controller = startMainActivity(intent)
        return controller!!.get().compose
    }

    /** The activity's view model, as WelteVoApp takes it. */
    private fun model() = controller!!.get().mainViewModel

    @Test
    fun firstRunAsksForConsentAndAcceptingShowsHomeWithTheServersData() {
        // With no stored choice the app opens the consent dialog, which idle lets compose before
        // its text is read.
        val screen = launch(consent = null)
        idle()
        assertTrue(dialog.texts().any { "《隐私政策》" in it })
        dialog.click("同意并继续")
        screen.waitForText("像素材质")
        // The start-up load refused before the choice leaves no message once it runs again.
        assertFalse(screen.shows("加载失败"))
        // The choice must be saved as accepted, not just acted on for this run.
        assertTrue(PrivacyConsent.isAccepted(LocalDownloadStore.getCache(PrivacyConsent.CACHE_KEY)?.payload))
    }

    @Test
    fun basicModeShowsHomeOfflineWithTheNetworkBlocked() {
        val screen = launch(consent = null)
        idle()
        // Counted after the dialog shows and before the choice is made, so only requests made
        // after basic mode is chosen would change it.
        val requests = StubServer.requestCount
        dialog.click("基础模式")
        screen.waitForText("发现")
        // The test waits until loading and refreshing both end, so a late fetch would have reached
        // StubServer before the count is compared.
        idleUntil { model().uiState.value.run { !isLoading && !isRefreshing } }
        assertTrue(PrivacyConsent.isBasicMode(LocalDownloadStore.getCache(PrivacyConsent.CACHE_KEY)?.payload))
        // Home shows what the local store keeps; nothing reaches the server.
        assertEquals(requests, StubServer.requestCount)
    }

    @Test
    fun eachBottomTabShowsItsPage() {
        val screen = launch()
        screen.waitForText("像素材质")
        // Each pair is a bottom tab and a text that only its page shows.
        for ((tab, shown) in listOf("资源" to "更多工具", "皮肤" to "樱花少女", "社区" to "我的空岛基地", "我的" to "登录", "首页" to "像素材质")) {
            // A bottom button reads its word twice: the icon's description and the label.
            screen.click("$tab $tab")
            screen.waitForText(shown)
        }
    }

    @Test
    fun resourceOpenedFromHomeClosesOnBack() {
        val screen = launch()
        screen.waitForText("像素材质")
        screen.click("像素材质")
        screen.waitForText("返回")
        // Back goes through the activity's dispatcher, the same path as the system back key.
        controller!!.get().onBackPressedDispatcher.onBackPressed()
        // The detail's back label must disappear before Home's content is checked again.
        idleUntil { screen.texts().none { "返回" in it } }
        screen.waitForText("像素材质")
    }

    @Test
    fun tappedPushNotificationOpensItsDetail() {
        // Without this permission the notification is not posted, and single() below would throw.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.acceptedPayload)
        PushNotificationManager.showPushNotification(app, AppNotificationItem(id = 2, type = "resource_push", title = "本周推荐：空岛生存", link = "/resource/1"))
        // single() also checks that exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(PushConstants.CHANNEL_ID, notification.channelId)
        // The tapped notification's PendingIntent is opened as the intent it wraps, which becomes
        // the launch intent below.
        val tapped = shadowOf(notification.contentIntent).savedIntent
        assertEquals("/resource/1", tapped.getStringExtra("push_link"))
        val screen = launch(intent = tapped)
        screen.waitForText("返回")
        // The resource at link /resource/1 has this title, which shows the link opened the right
        // resource.
        idleUntil { model().uiState.value.detailResource?.title == "空岛生存" }
    }

    @Test
    fun pushSyncAfterConsentPostsEachNewNotificationOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.acceptedPayload)
        // Deleting the stored last id makes every server notification count as new for the first
        // sync.
        LocalDownloadStore.deleteCachesByPrefix("app_push_last_notification_id")
        val token = runBlocking { WelteVoRepository().login("steve", "diamond123") }!!.token
        // An expiry of Long.MAX_VALUE keeps the restored session valid for the whole test.
        LocalDownloadStore.saveAuthSession(token, "steve", "史蒂夫", null, Long.MAX_VALUE)
        launch()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
        val work = WorkManager.getInstance(app)
        fun syncRuns() = work.getWorkInfosForUniqueWork(PushConstants.UNIQUE_IMMEDIATE_WORK).get()
        // The test waits for both the first post and the end of every run of the unique immediate
        // work.
        idleUntil { posted.allNotifications.size == 1 && syncRuns().all { it.state.isFinished } }
        val first = syncRuns().single().id
        schedulePushSync(app)
        // A second run with a new id must finish before the count is checked.
        idleUntil { syncRuns().any { it.id != first && it.state.isFinished } }
        // single() here shows that the second sync posted nothing again.
        val extras = posted.allNotifications.single().extras
        assertEquals("本周推荐：空岛生存", extras.getString("android.title"))
        // The notification reads the content's text, not its HTML.
        assertEquals("经典空岛地图，一起挑战吧！", extras.getCharSequence("android.text").toString())
        LocalDownloadStore.clearAuthSession()
    }

    @Test
    fun failingBootstrapShowsTheRecoveryScreenAndRetryStartsTheApp() {
        var reads = 0
        // A launch intent whose extras can't be read the first time (as a bad parcel would).
        val intent = object : Intent() {
            // Only the first read throws; later reads return null, so the retry starts the app
            // with no extras.
            override fun getStringExtra(name: String?): String? = if (reads++ == 0) error("bad parcel") else null
        }
        val screen = launch(intent = intent)
        screen.waitForText("应用初始化失败")
        // The failure is recorded in the local store under a scene prefix before the recovery
        // screen shows.
        assertTrue(LocalDownloadStore.getCache("app_last_crash")!!.payload.startsWith("scene=启动初始化失败"))
        screen.click("重新打开应用")
        screen.waitForText("像素材质")
    }

    @Test
    fun forcedUpdateOffersNoDismiss() {
        // A forced release makes the update dialog leave out its dismiss choice.
        SiteRoutes.publishRelease(320, forceUpdate = true)
        val screen = launch()
        screen.waitForText("像素材质")
        screen.click("设置")
        screen.click("检查更新")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        idle()
        assertTrue(dialog.texts().any { "立即更新" in it })
        assertFalse(dialog.texts().any { "稍后再说" in it })
        // Back must not close a forced update dialog either.
        ShadowDialog.getLatestDialog().onBackPressed()
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun skinsPushLinkShowsTheSkinsTab() {
        val screen = launch(intent = Intent().putExtra("push_link", "/skins"))
        screen.waitForText("玩家皮肤")
    }

    @Test
    fun articlePushLinkAtAColdStartOutlivesTheStartupLoad() {
        val screen = launch(intent = Intent().putExtra("push_link", "https://weltevo.example/article/my-sky-base"))
        // Waiting for the load to end and the article to still be open shows that the start-up
        // load did not replace the push target.
        idleUntil { model().uiState.value.run { !isLoading && detailArticle?.slug == "my-sky-base" } }
        screen.waitForText("我的空岛基地")
        assertFalse(screen.shows("内容加载失败"))
    }

    @Test
    fun restoredSessionLoadsTheUnreadNotificationsAndTheArticles() {
        LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.acceptedPayload)
        val token = runBlocking { WelteVoRepository().login("steve", "diamond123") }!!.token
        LocalDownloadStore.saveAuthSession(token, "steve", "史蒂夫", null, Long.MAX_VALUE)
        val screen = launch()
        screen.waitForText("像素材质")
        // The bell's dot shows for a positive unread count.
        idleUntil { model().uiState.value.notificationUnreadCount == 1 }
        // Mine lists the account's own articles, the one still in audit too.
        screen.click("我的 我的")
        // The audit mark in the title shows that unpublished articles are listed too.
        screen.waitForText("红石门教程（审核中）")
        LocalDownloadStore.clearAuthSession()
    }

    @Test
    fun pullOnAResourceDetailShowsTheTitleTheServerNowHas() {
        val screen = launch()
        screen.waitForText("像素材质")
        screen.click("像素材质")
        idleUntil { model().uiState.value.detailResource?.title == "像素材质" }
        val index = ResourceRoutes.items.indexOfFirst { it["title"]?.jsonPrimitive?.content == "像素材质" }
        // The seed resource is renamed on the server side only; the app still holds the old title
        // until it refreshes.
        ResourceRoutes.items[index] = JsonObject(ResourceRoutes.items[index] + ("title" to JsonPrimitive("像素纹理包")))
        val view = screen.view
        val x = view.width / 2f
        val top = view.height / 3f
        val down = SystemClock.uptimeMillis()
        // Each step is 16ms and 40px lower than the one before; 15 moves carry the finger 600px
        // down from a third of the height, a pull that starts a refresh.
        fun touch(action: Int, step: Int) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16L, action, x, top + step * 40f, 0))
            idle(16)
        }
        touch(MotionEvent.ACTION_DOWN, 0)
        (1..15).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 15)
        // The new title appearing shows that the pull fetched the detail from StubServer again.
        screen.waitForText("像素纹理包")
        // The renamed detail is saved again: later tests read the seed's title.
        LocalDownloadStore.deleteCachesByPrefix("detail_")
    }
}
