package com.weltevo.app.ui

import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.weltevo.app.ads.PangleSdkInitializer
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.dialog
import com.weltevo.app.findView
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.texts
import com.weltevo.app.type
import com.weltevo.app.ui.screen.ResourceDetailScreen
import com.weltevo.app.ui.screen.SliderCaptchaBridge
import com.weltevo.app.waitForText
import com.weltevo.stub.CommentRoutes
import com.weltevo.stub.ResourceRoutes
import com.weltevo.stub.text
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ResourcesTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.deleteCachesByPrefix("home_payload")
        LocalDownloadStore.deleteCachesByPrefix("detail_")
    }

    private fun model(loggedIn: Boolean = false): MainViewModel {
        val model = MainViewModel()
        idleUntil { !model.uiState.value.isLoading && model.uiState.value.meta.resourceCategories.isNotEmpty() }
        if (loggedIn) {
            val token = runBlocking { model.repository.login("steve", "diamond123") }!!.token
            model._uiState.update { it.copy(authToken = token) }
        }
        return model
    }

    private fun showTab(model: MainViewModel, detail: MutableState<InAppDetail?> = mutableStateOf(null)) = activity.setContent {
        WelteVoAppResourcesContent(rememberLazyListState(), model, model.uiState.collectAsState(), mutableStateOf(null), detail, mutableStateOf<ResourceItem?>(null)).invoke()
    }

    @Test
    fun typeChipsSubTypesSearchAndPagesFilterTheList() {
        // Eleven more maps make two pages of maps (ten a page).
        repeat(11) { i ->
            ResourceRoutes.items += JsonObject(ResourceRoutes.items[1] + mapOf("id" to JsonPrimitive(100 + i), "title" to JsonPrimitive("地图$i")))
        }
        val model = model()
        val detail = mutableStateOf<InAppDetail?>(null)
        showTab(model, detail)
        model.updateResourceCategory(null, null)
        activity.compose.waitForText("更多工具")
        activity.compose.click("地图")
        idleUntil { model.uiState.value.resourceTotalPages == 2 }
        assertTrue(model.uiState.value.downloadResources.all { "地图" in it.type })
        activity.compose.click("下一页")
        activity.compose.waitForText("第 2 / 2 页")
        idleUntil { model.uiState.value.downloadResources.size == 3 }
        activity.compose.click("Windows")
        activity.compose.waitForText("第 1 / 1 页")
        assertEquals(listOf("空岛生存"), model.uiState.value.downloadResources.map { it.title })
        activity.compose.click("全部")
        activity.compose.type("搜索基岩版资源", "工具")
        idleUntil { model.uiState.value.searchResources.map { it.title } == listOf("更多工具") }
        // The featured slides: the newest resource of each type.
        model.ensureResourceFeaturedLoaded()
        activity.compose.waitForText("村庄跑酷 Village Parkour")
        assertEquals(listOf("村庄跑酷", "更多工具", "像素材质", "柔和光影"), model.uiState.value.resourceFeaturedItems.map { it.title })
        activity.compose.click("更多工具")
        assertEquals(InAppDetail.Resource(3), detail.value)
    }

    @Test
    fun publishingStoresTheResourcePendingAndShowsItsAuditState() {
        val model = model(loggedIn = true)
        showTab(model)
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
        assertTrue(activity.compose.texts().any { "等待管理员审核" in it })
        val stored = ResourceRoutes.items.last()
        assertEquals(listOf("红石小屋", "pending", "[\"地图\"]"), listOf(stored["title"].text(), stored["status"].text(), stored["type"].toString()))
        assertEquals("steve", (stored["publisher"] as JsonObject)["username"].text())
    }

    private var started = 0

    @Composable
    private fun DetailHost(model: MainViewModel, unlocked: MutableState<Int?>) {
        val state = model.uiState.collectAsState().value
        ResourceDetailScreen(
            detailLoading = state.detailLoading, resource = state.detailResource,
            unlockedForWebDownload = unlocked.value == state.detailResource?.id, appAdsEnabled = state.appAdsEnabled,
            isLoggedIn = !state.authToken.isNullOrBlank(), onLike = model::likeCurrentResource, onOpenPublisher = {},
            onAcceptDownloadAd = model::markResourceDownloaded, onOpenResourceWebUnlock = { unlocked.value = it.id },
            onStartDownload = { _, _ -> started++ }, onPromptOtherDownloadLogin = model::promptResourceOtherDownloadLogin,
            comments = state.detailResourceComments, emojiGroups = state.commentEmojiGroups, commentPage = state.detailResourceCommentPage,
            commentTotalPages = state.detailResourceCommentTotalPages, commentsLoading = state.detailResourceCommentsLoading,
            commentSubmitting = state.detailResourceCommentSubmitting, commentSubmitSuccessVersion = state.detailResourceCommentSubmitSuccessVersion,
            commentCaptchaEnabled = state.detailResourceCaptchaEnabled, commentAuditEnabled = state.detailResourceAuditEnabled,
            commentCaptchaImageBytes = state.detailResourceCaptchaBytes, commentFeedback = state.detailResourceCommentFeedback,
            commentFeedbackIsError = state.detailResourceCommentFeedbackIsError, ratingSummary = state.detailResourceRatingSummary,
            myRating = state.detailResourceMyRating, ratingSubmitting = state.detailResourceRatingSubmitting,
            resourceCommentsSectionVisible = !state.authToken.isNullOrBlank(),
            onLoadComments = {}, onLoadCommentsPage = {}, onRefreshCommentCaptcha = {}, onSubmitRating = model::submitResourceRating,
            onSubmitComment = model::submitResourceComment, onOpenCommentPost = {}, downloadDialogAd = state.home.downloadDialogAd,
        )
    }

    @Test
    fun detailShowsTheResourceAndTheRewardAdUnlocksOnlyTheShownResource() {
        TTAdSdk.failingCodeIds.clear()
        PangleSdkInitializer.initializeAfterConsent(activity)
        val model = model()
        val unlocked = mutableStateOf<Int?>(null)
        val detail = mutableStateOf<InAppDetail?>(null)
        activity.setContent { DetailHost(model, unlocked) }
        openResource(model, unlocked, detail, model.uiState.value.downloadResources.first { it.id == 1 })
        activity.compose.waitForText("空岛生存 Skyblock")
        listOf("经典空岛地图", "5200 下载", "发布者：艾利克斯", "2 个下载方式").forEach { activity.compose.waitForText(it) }
        activity.compose.click("观看视频广告解锁下载")
        idle(3_000)
        assertEquals(1, unlocked.value)
        activity.compose.waitForText("已解锁，选择下载方式")
        dialog.click("本站下载")
        idleUntil { model.uiState.value.detailResource?.downloads == 5201 }
        assertEquals(1, started)

        openResource(model, unlocked, detail, model.uiState.value.downloadResources.first { it.id == 2 })
        activity.compose.waitForText("村庄跑酷")
        assertNull(unlocked.value)
        activity.compose.waitForText("观看视频广告解锁下载")
    }

    @Test
    fun anOtherLinkAsksALoggedOutUserToLogIn() {
        val model = model()
        model._uiState.update { it.copy(appAdsEnabled = false) }
        activity.setContent { DetailHost(model, mutableStateOf(null)) }
        model.loadResourceDetail(1)
        activity.compose.waitForText("下载资源")
        activity.compose.click("下载资源")
        dialog.click("登录后可用")
        assertEquals("其他下载方式需要登录，请先登录", model.uiState.value.errorMessage)
        assertEquals(5200, model.uiState.value.detailResource?.downloads)
    }

    @Test
    fun aCommentNeedsAValidCaptchaTicketAndARatingUpdatesTheSummary() {
        val model = model(loggedIn = true)
        model.loadResourceDetail(1)
        model.loadResourceComments(1, 1)
        idleUntil { model.uiState.value.detailResourceComments.isNotEmpty() && model.uiState.value.detailResource != null }
        assertEquals(listOf("同感！"), model.uiState.value.detailResourceComments.single().replies.map { it.content })

        model.submitResourceComment("好地图", "wrong-ticket", null, "question")
        idleUntil { model.uiState.value.detailResourceCommentFeedback == "验证码错误或已过期" }
        activity.setContent { DetailHost(model, mutableStateOf(null)) }
        activity.compose.waitForText("空岛生存 Skyblock")
        activity.compose.click("评论")
        activity.compose.waitForText("地图很好玩")
        activity.compose.type("发一条评论", "好地图")
        activity.compose.click("类型：普通评论")
        dialog.click("求助提问")
        activity.compose.click("验证")
        val webView = ShadowDialog.getLatestDialog().window!!.decorView.findView(WebView::class.java)!!
        (shadowOf(webView).getJavascriptInterface("SliderCaptchaBridge") as SliderCaptchaBridge).verified(CommentRoutes.issueTicket())
        idle()
        activity.compose.click("发表评论")
        activity.compose.waitForText("审核中")
        val posted = model.uiState.value.detailResourceComments.first()
        assertEquals(listOf("好地图", "pending", "求助提问"), listOf(posted.content, posted.status, posted.resourcePostLabel))
        assertEquals("评论已提交，审核通过后公开", model.uiState.value.detailResourceCommentFeedback)

        model.submitResourceRating(3)
        idleUntil { model.uiState.value.detailResourceRatingSummary.count == 2 }
        assertEquals("A" to 4.0, model.uiState.value.detailResourceRatingSummary.let { it.grade to it.average })
        assertEquals(3, model.uiState.value.detailResourceMyRating)
    }
}
