/*
 * Tests the resources area in two ways. The first two tests render only the resources tab on a
 * plain ComponentActivity with a fresh MainViewModel; the rest launch MainActivity through
 * openFromResourcesTab and tap into a resource detail. Setup deletes the home and detail caches
 * and the saved session, so each model loads from the stub and starts signed out. The detail tests
 * cover the reward-ad unlock, the login needed for other links, comments gated by a slider captcha
 * ticket, rating, and the cover preview.
 */
package com.weltevo.app.ui

import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.dialog
import com.weltevo.app.findView
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.end
import com.weltevo.app.launchMainActivity
import com.weltevo.app.mainViewModel
import com.weltevo.app.nodes
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.signIn
import com.weltevo.app.text
import com.weltevo.app.type
import com.weltevo.app.ui.screen.SliderCaptchaBridge
import com.weltevo.app.waitForText
import com.weltevo.stub.CommentRoutes
import com.weltevo.stub.ResourceRoutes
import com.weltevo.stub.text
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ResourcesTest {
    /**
     * Built per test instance, so each test that sets content gets its own activity.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.deleteCachesByPrefix("home_payload")
        LocalDownloadStore.deleteCachesByPrefix("detail_")
        LocalDownloadStore.clearAuthSession()
    }

    private fun model(loggedIn: Boolean = false): MainViewModel {
        val model = MainViewModel()
        // Waits until the first load is done and categories exist, because the type chips the
        // tests tap come from those categories.
        idleUntil { !model.uiState.value.isLoading && model.uiState.value.meta.resourceCategories.isNotEmpty() }
        if (loggedIn) model.signIn()
        return model
    }

    /**
     * Renders the tab with fresh states. detail is passed in so that a test can read which detail
     * a tap opens.
     */
    private fun showTab(model: MainViewModel, detail: MutableState<InAppDetail?> = mutableStateOf(null)) = activity.setContent {
        WelteVoAppResourcesContent(rememberLazyListState(), model, model.uiState.collectAsState(), mutableStateOf(null), detail, mutableStateOf<ResourceItem?>(null)).invoke()
    }

    @Test
    fun typeChipsSubTypesSearchAndPagesFilterTheList() {
        // Eleven more maps make two pages of maps (ten a page).
        repeat(11) { i ->
            ResourceRoutes.items += JsonObject(ResourceRoutes.items[1] + mapOf("id" to JsonPrimitive(100 + i), "title" to JsonPrimitive("地图$i")))
        }
        // The items are added before the model is created, so its first load already includes
        // them.
        val model = model()
        val detail = mutableStateOf<InAppDetail?>(null)
        showTab(model, detail)
        // Clears category and sub type, so filtering starts from the full list.
        model.updateResourceCategory(null, null)
        activity.compose.waitForText("更多工具")
        activity.compose.click("地图")
        // With the added maps there are 13 maps in all. At ten a page that makes 2 pages, with 3
        // on the second.
        idleUntil { model.uiState.value.resourceTotalPages == 2 }
        assertTrue(model.uiState.value.downloadResources.all { "地图" in it.type })
        activity.compose.click("下一页")
        activity.compose.waitForText("第 2 / 2 页")
        idleUntil { model.uiState.value.downloadResources.size == 3 }
        // The Windows sub type narrows the maps to a single one.
        activity.compose.click("Windows")
        activity.compose.waitForText("第 1 / 1 页")
        assertEquals(listOf("空岛生存"), model.uiState.value.downloadResources.map { it.title })
        activity.compose.click("全部")
        activity.compose.type("搜索基岩版资源", "工具")
        // Search fills searchResources, which is kept apart from the filtered downloadResources
        // list.
        idleUntil { model.uiState.value.searchResources.map { it.title } == listOf("更多工具") }
        // The featured slides: the newest resource of each type.
        model.ensureResourceFeaturedLoaded()
        activity.compose.waitForText("村庄跑酷 Village Parkour")
        // One slide per type, newest first within each type, in this order.
        assertEquals(listOf("村庄跑酷", "更多工具", "像素材质", "柔和光影"), model.uiState.value.resourceFeaturedItems.map { it.title })
        activity.compose.click("更多工具")
        // Tapping a slide sets detail to that resource's id, here 3.
        assertEquals(InAppDetail.Resource(3), detail.value)
    }

    @Test
    fun publishingStoresTheResourcePendingAndShowsItsAuditState() {
        val model = model(loggedIn = true)
        showTab(model)
        // A blank title is rejected with a dialog before any upload, and that dialog is dismissed
        // with 知道了.
        model.submitBedrockMapResource(null, " ", "介绍", "map", emptyList(), emptyList(), null, emptyList(), "")
        activity.compose.waitForText("请填写资源标题")
        activity.compose.click("知道了")
        activity.compose.click("投稿资源")
        dialog.type("资源标题", "红石小屋")
        dialog.type("资源介绍", "一座红石自动化小屋")
        dialog.click("Windows")
        dialog.type("下载链接 1", "https://pan.example.com/s/house")
        dialog.click("提交审核")
        activity.compose.waitForText("审核状态：待审核")
        activity.compose.waitForText("等待管理员审核")
        // The stub appends each submission, so the new resource is the last item: pending, typed
        // as ["地图"], with the signed-in account as publisher.
        val stored = ResourceRoutes.items.last()
        assertEquals(listOf("红石小屋", "pending", "[\"地图\"]"), listOf(stored["title"].text(), stored["status"].text(), stored["type"].toString()))
        assertEquals("steve", (stored["publisher"] as JsonObject)["username"].text())
    }

    /**
     * Set only by openFromResourcesTab, so tearDown skips the tests that rendered the tab alone.
     */
    private var app: ActivityController<MainActivity>? = null

    /** Ends the started app, so Home's slider timer runs on into no other test. */
    @After
    fun tearDown() {
        app?.end()
    }

    /** Starts the app and opens [title]'s detail from the 资源 tab; returns the app's screen. */
    private fun openFromResourcesTab(title: String): ViewRootForTest {
        app = launchMainActivity()
        val screen = app!!.get().compose
        screen.click("资源 资源")
        // The featured slides show before the list itself arrives.
        screen.waitForText(title)
        // The title can first match a slide, so the wait also needs the list's empty placeholder
        // to disappear before tapping.
        idleUntil { !screen.shows("暂无资源") }
        screen.click(title)
        // 返回 appears once the detail screen is open.
        screen.waitForText("返回")
        return screen
    }

    @Test
    fun detailShowsTheResourceAndTheRewardAdUnlocksOnlyTheShownResource() {
        // Clears any ad code ids that were set to fail, so the reward ad completes and unlocks the
        // download.
        TTAdSdk.failingCodeIds.clear()
        val screen = openFromResourcesTab("空岛生存")
        listOf("空岛生存 Skyblock", "经典空岛地图", "5200 下载", "发布者：艾利克斯", "2 个下载方式").forEach { screen.waitForText(it) }
        screen.click("观看视频广告解锁下载")
        screen.waitForText("已解锁，选择下载方式")
        dialog.click("本站下载")
        // Downloading from the site raises the shown count from 5200 to 5201.
        screen.waitForText("5201 下载")
        idleUntil { ShadowToast.getTextOfLatestToast() == "已加入下载管理器" }

        // After going back, another resource's detail still asks for the ad, so the unlock applies
        // only to the resource it was earned on.
        app!!.get().onBackPressedDispatcher.onBackPressed()
        screen.waitForText("更多工具")
        screen.click("村庄跑酷")
        idleUntil { app!!.get().mainViewModel.uiState.value.detailResource?.id == 2 }
        screen.waitForText("观看视频广告解锁下载")
    }

    @Test
    fun anOtherLinkAsksALoggedOutUserToLogIn() {
        val screen = openFromResourcesTab("空岛生存")
        screen.click("观看视频广告解锁下载")
        dialog.click("登录后可用")
        screen.waitForText("其他下载方式需要登录，请先登录")
        screen.waitForText("忘记密码可通过短信验证码重置")
        // The login prompt comes before any download, so the count stays at 5200.
        assertEquals(5200, app!!.get().mainViewModel.uiState.value.detailResource?.downloads)
    }

    @Test
    fun aCommentNeedsAValidCaptchaTicketAndARatingUpdatesTheSummary() {
        val screen = openFromResourcesTab("空岛生存")
        app!!.get().mainViewModel.signIn()
        screen.click("评论")
        screen.waitForText("同感！")
        screen.type("发一条评论", "好地图")
        screen.click("类型：普通评论")
        dialog.click("求助提问")
        // Tries a wrong ticket first and then one the stub issued. After the wrong one the error
        // shows, and the typed text and type stay for the retry.
        for (ticket in listOf("wrong-ticket", CommentRoutes.issueTicket())) {
            screen.click("验证")
            // Finds the captcha page's WebView in the latest dialog and calls its JavaScript
            // bridge directly with the ticket.
            val webView = ShadowDialog.getLatestDialog().window!!.decorView.findView(WebView::class.java)!!
            (shadowOf(webView).getJavascriptInterface("SliderCaptchaBridge") as SliderCaptchaBridge).verified(ticket)
            // Lets the ticket reach the view model before 发表评论 is tapped.
            idle()
            screen.click("发表评论")
            if (ticket == "wrong-ticket") screen.waitForText("验证码错误或已过期")
        }
        screen.waitForText("评论已提交，审核通过后公开")
        screen.waitForText("审核中")
        // The pending comment is shown with its text and its chosen type label.
        assertTrue(screen.shows("好地图") && screen.shows("· 求助提问"))

        // The rating slider is found by its SetProgress action and set to 3 directly.
        screen.nodes().first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!.invoke(3f)
        idle()
        screen.click("提交 3分")
        // The summary updates to show 2 raters after the new score.
        screen.waitForText("A · 2 人已评")
    }

    @Test
    fun tappingTheCoverOpensItsImagePreview() {
        val screen = openFromResourcesTab("像素材质")
        screen.waitForText("16x 像素风资源包")
        screen.click("像素材质 Pixel Pack")
        // The preview opens in a dialog, so the test waits for it to show.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(dialog.shows("1 / 1") && dialog.shows("关闭预览"))
        dialog.click("关闭预览")
        // Closing the preview dismisses that dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
