/*
 * Exercises the community list and the article page through the real activity and its view model
 * against the stub's article and comment routes. openCommunity starts the activity, waits for the
 * first load, signs in when asked and switches to the community tab. The tests then filter by
 * subcategory, post, like, reply after a captcha and delete, checking both the screen and the
 * stub's stored items. setUp clears the auth session and cached payloads so that earlier tests
 * leave nothing behind.
 */
package com.weltevo.app.ui

import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.dialog
import com.weltevo.app.findView
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.mainViewModel
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.signIn
import com.weltevo.app.startMainActivity
import com.weltevo.app.type
import com.weltevo.app.ui.screen.SliderCaptchaBridge
import com.weltevo.app.waitForText
import com.weltevo.stub.ArticleRoutes
import com.weltevo.stub.CommentRoutes
import com.weltevo.stub.StubServer
import com.weltevo.stub.int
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The community tab and the article page, driven through MainActivity and its own MainViewModel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ArticlesTest {
    /**
     * This stays null until openCommunity runs, so flush uses safe calls.
     */
    private var controller: ActivityController<MainActivity>? = null
    /**
     * screen and model are assigned only by openCommunity, and every test calls it first.
     */
    private lateinit var screen: ViewRootForTest
    private lateinit var model: MainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.clearAuthSession()
        // Deleting the home_payload and detail_ caches makes the list and the pages load from the
        // stub rather than from data stored by earlier tests.
        listOf("home_payload", "detail_").forEach(LocalDownloadStore::deleteCachesByPrefix)
    }

    /** Ends the activity, so Home's slider timer runs on into no other test. */
    @After
    fun flush() {
        controller?.pause()?.stop()?.destroy()
        idle()
    }

    /** Starts the app (signed in as [user] when given) and opens the community tab. */
    private fun openCommunity(user: String? = null, password: String = "") {
        controller = startMainActivity()
        screen = controller!!.get().compose
        model = controller!!.get().mainViewModel
        // Sign-in waits until the initial load has finished, so that load does not run alongside
        // it.
        idleUntil { !model.uiState.value.isLoading }
        if (user != null) model.signIn(user, password)
        // A bottom button reads its word twice: the icon's description and the label.
        screen.click("社区 社区")
        // This title is in the stub's data, so seeing it means the community list has loaded.
        screen.waitForText("我的空岛基地")
    }

    /**
     * The titles come from the model's state rather than the screen, so filters are checked even
     * for rows that are not laid out.
     */
    private fun communityTitles() = model.uiState.value.community.articles.map { it.title }

    @Test
    fun switchingSubcategoryShowsOnlyItsPostsAndATapOpensOne() {
        // This copies the third stub article and overrides its fields; in the map sum the
        // right-hand entries win, so the copy gets its own id, author, slug, title and help
        // subcategory.
        ArticleRoutes.items += JsonObject(
            ArticleRoutes.items[2] + mapOf(
                "id" to JsonPrimitive(5), "user_id" to JsonPrimitive(2), "slug" to JsonPrimitive("villager-help"),
                "title" to JsonPrimitive("村民不繁殖怎么办"), "community_subcategory" to JsonPrimitive("help"),
            ),
        )
        openCommunity()
        screen.waitForText("村民不繁殖怎么办")
        screen.click("求助")
        // After tapping 求助, only the added help post may remain in the list.
        idleUntil { communityTitles() == listOf("村民不繁殖怎么办") }
        // 更多 opens a dialog holding subcategories that are not shown as tabs, such as 作品展示.
        screen.click("更多")
        dialog.click("作品展示")
        idleUntil { communityTitles() == listOf("我的空岛基地") }
        screen.waitForText("我的空岛基地")
        assertFalse(screen.shows("村民不繁殖怎么办"))
        screen.click("我的空岛基地")
        screen.waitForText("经典空岛地图")
    }

    @Test
    fun aPostFromTheComposerIsListedUnderTheSubcategoryItWasGiven() {
        openCommunity("steve", "diamond123")
        // The subcategory is picked before typing, and that choice is what the stored
        // community_subcategory must reflect.
        screen.click("种子")
        screen.type("标题", "海底神殿种子")
        screen.type("正文", "出生点旁边就是海底神殿")
        screen.click("发布")
        screen.waitForText("发布成功")
        val stored = ArticleRoutes.items.last()
        // The newest stub item must carry the typed title, the community category and the seeds
        // subcategory.
        assertEquals(listOf("海底神殿种子", "community", "seeds"), listOf("title", "category", "community_subcategory").map { stored[it].text() })
        screen.click("更多")
        dialog.click("种子分享")
        idleUntil { communityTitles() == listOf("海底神殿种子") }
        screen.waitForText("海底神殿种子")
    }

    @Test
    fun detailShowsItsTextAndALinkCardOfTheStubsResourceAndLikesToggle() {
        openCommunity("steve", "diamond123")
        screen.click("我的空岛基地")
        screen.waitForText("经典空岛地图")
        // Each tap flips the like, so the count goes 4 to 5 and back.
        screen.click("点赞 4")
        screen.waitForText("点赞 5")
        screen.click("点赞 5")
        screen.waitForText("点赞 4")
        // After two taps the stub's own count is back at 4.
        assertEquals(4, ArticleRoutes.items.first { it["id"].int() == 3 }["likes_count"].int())
        // Tapping the link card to the stub resource loads that resource as the detail.
        screen.click("空岛生存")
        idleUntil { model.uiState.value.detailResource?.title == "空岛生存" }
        screen.waitForText("空岛生存 Skyblock")
    }

    @Test
    fun aReplyIsStoredUnderItsParentAndTheAuthorDeletesHisComment() {
        openCommunity("alex", "emerald456")
        screen.click("我的空岛基地")
        screen.waitForText("经典空岛地图")
        screen.click("评论")
        screen.waitForText("这个空岛真漂亮")
        screen.click("回复")
        // The reply banner names the comment's author, confirming that the reply targets that
        // comment.
        screen.waitForText("正在回复：艾利克斯")
        screen.type("发一条评论", "谢谢夸奖")
        screen.click("验证")
        // 验证 opens a dialog whose WebView hosts the captcha; the test finds it in the dialog's
        // view tree.
        val webView = ShadowDialog.getLatestDialog().window!!.decorView.findView(WebView::class.java)!!
        (shadowOf(webView).getJavascriptInterface("SliderCaptchaBridge") as SliderCaptchaBridge).verified(CommentRoutes.issueTicket())
        idle()
        screen.click("发表回复")
        // The reply must be stored under the single top-level comment, not as a new comment.
        idleUntil { model.uiState.value.detailArticleComments.singleOrNull()?.replies?.isNotEmpty() == true }
        assertEquals(listOf("谢谢夸奖"), model.uiState.value.detailArticleComments.single().replies.map { it.content })
        screen.waitForText("谢谢夸奖")

        screen.click("删除")
        dialog.click("确认删除")
        screen.waitForText("还没有评论")
        screen.waitForText("评论已删除")
    }

    @Test
    fun aRefusedDeleteIsReportedInTheSnackbarAndTheAuthorsDeleteClosesTheArticle() {
        openCommunity("steve", "diamond123")
        screen.click("我的空岛基地")
        screen.waitForText("删除文章")
        // Adding articles/3 to StubServer.failing makes the stub fail the delete for this article.
        StubServer.failing += "articles/3"
        screen.click("删除文章")
        dialog.click("确认删除")
        screen.waitForText("服务器错误")
        // The delete button is still shown, so the page stayed open after the refusal.
        assertTrue(screen.shows("删除文章"))

        StubServer.failing.clear()
        screen.click("删除文章")
        dialog.click("确认删除")
        // Once the delete succeeds, the page closes and the community list is empty.
        idleUntil { !screen.shows("删除文章") }
        screen.waitForText("还没有帖子")
        assertTrue(ArticleRoutes.items.none { it["id"].int() == 3 })
    }
}
