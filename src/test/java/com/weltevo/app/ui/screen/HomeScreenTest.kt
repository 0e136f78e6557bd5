/*
 * Tests the home feed, its article paging and the post composer by hosting WelteVoAppHomeContent
 * in a bare ComponentActivity, with a fresh MainViewModel built by showHome. setUp resets the stub
 * and drops the cached home payload, so each feed comes from the stub's ArticleRoutes. The feed
 * test grows that list, and the publish tests read it back. The list state and the detail holder
 * are fields, so tests can scroll the feed and see which article a tap asks to open. tearDown
 * destroys the activity.
 */
package com.weltevo.app.ui.screen

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.node
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.texts
import com.weltevo.app.signIn
import com.weltevo.app.text
import com.weltevo.app.type
import com.weltevo.app.ui.InAppDetail
import com.weltevo.app.ui.MainViewModel
import com.weltevo.app.ui.MinecraftWordleViewModel
import com.weltevo.app.ui.WelteVoAppHomeContent
import com.weltevo.app.waitForText
import com.weltevo.stub.ArticleRoutes
import com.weltevo.stub.int
import com.weltevo.stub.text
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class HomeScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept so that tearDown can destroy the activity.
     */
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()
    private val ui get() = activity.compose
    /**
     * Created outside the composition, so tests can scroll the feed and read its layout info.
     */
    private val listState = LazyListState()
    private val detail = mutableStateOf<InAppDetail?>(null)
    /**
     * Set by showHome; logIn and the assertions need showHome to have run first.
     */
    private lateinit var model: MainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.deleteCachesByPrefix("home_payload")
    }

    /** Ends Home's composition, so its slider's timer runs on into no other test. */
    @After
    fun tearDown() {
        controller.destroy()
        idle()
    }

    /** Hosts Home through the app's own home content, with the app's view model. */
    private fun showHome() {
        model = MainViewModel()
        activity.setContent {
            // The feed starts with ten visible items; the load-more footer reveals more from here.
            val visibleCount = remember { mutableStateOf(10) }
            WelteVoAppHomeContent(listState, visibleCount, model, remember { mutableStateOf(null) }, activity, remember { MinecraftWordleViewModel() }, model.uiState.collectAsState(), detail).Content()
        }
        // Waits for a section heading, so the home content has composed with the stub's data.
        ui.waitForText("最新地图")
    }

    private fun logIn() {
        model.signIn()
        // Lets the signed-in state reach the composed screen before the next tap.
        idle()
    }

    @Test
    fun feedShowsItsFirstItemsOpensOneAndLoadsMoreWhenScrolledToTheEnd() {
        // 21 older news posts: the first article page ends at "旧闻 5", the second holds "旧闻 4" to "旧闻 1".
        repeat(21) { i ->
            ArticleRoutes.items.add(buildJsonObject {
                put("id", 100 + i); put("title", "旧闻 ${i + 1}"); put("category", "news"); put("status", 1)
                // Each post's day of the month is i + 1, so 旧闻 21 is the newest and 旧闻 1 the
                // oldest.
                put("author_name", "史蒂夫"); put("created_at", "2026-07-%02d 08:00:00".format(i + 1))
            })
        }
        showHome()
        ui.waitForText("我的空岛基地")
        assertTrue(ui.shows("1.21.50 更新速览") && ui.shows("新手生存指南"))
        // 旧闻 20 lies past the first ten visible items, so it is not shown yet.
        assertFalse(ui.shows("旧闻 20"))
        ui.click("新手生存指南")
        // Tapping an article sets the detail holder to its slug instead of opening a screen.
        assertEquals(InAppDetail.Article("survival-guide"), detail.value)

        // Scrolled to the end, the footer shows the next ten items, then fetches the next pages.
        idleUntil {
            // Each pass scrolls to the last item, lays out and idles, then taps 加载更多 if it is
            // showing, and stops once the end marker 已经到底了 appears.
            CoroutineScope(Dispatchers.Main).launch { listState.scrollToItem(listState.layoutInfo.totalItemsCount - 1) }
            ui.measureAndLayoutForTest()
            idle()
            if (ui.shows("加载更多")) ui.click("加载更多")
            ui.shows("已经到底了")
        }
        // 旧闻 3 sits on the second article page, and the page counter confirms that page was
        // fetched.
        assertTrue(ui.shows("旧闻 3"))
        assertEquals(2, model.uiState.value.discoverArticlePage)
    }

    @Test
    fun loggedInUserPublishesANewsPostWithACoverAndSeesItPendingAudit() {
        showHome()
        logIn()
        ui.click("说点什么")
        ui.type("标题", "红石电梯教程")
        ui.type("正文", "三格宽的红石电梯做法")
        ui.type("原文链接", "https://example.com/elevator")
        // The cover's bytes are not an image; only the picked file's presence matters here.
        val cover = File(app.cacheDir, "elevator.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        ui.click("添加封面图")
        val shadow = shadowOf(activity)
        // Answers the image picker with the cover's file URI, which adds it as 封面 1.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(cover)))
        ui.waitForText("封面 1")
        ui.click("提交发布")

        // The list scrolls to the new post, then back up to the composer's result.
        idleUntil { ui.texts().any { "红石电梯教程" in it && "审核中" in it } }
        val stored = ArticleRoutes.items.last()
        // The stored post keeps its title, goes in the news category and waits for audit.
        assertEquals(listOf("红石电梯教程", "news", "pending"), listOf("title", "category", "audit_status").map { stored[it].text() })
        // The post belongs to the signed-in user, id 1.
        assertEquals(1, stored["user_id"].int())
        // The link typed into 原文链接 is appended to the end of the content.
        assertTrue(stored["content"].text().endsWith("原文链接：https://example.com/elevator"))
        assertEquals(1, stored["cover_images"]!!.jsonArray.size)
        // Scrolls back to the top, where the composer's result message is shown.
        CoroutineScope(Dispatchers.Main).launch { listState.scrollToItem(0) }
        ui.waitForText("发布成功（待审核）")
    }

    @Test
    fun publishingAsksALoggedOutUserToLogInAndReportsABlankTitleWithoutSendingIt() {
        showHome()
        ui.click("说点什么")
        // Logged out, the composer shows a login prompt and no submit button.
        ui.waitForText("请先登录后再发布")
        assertFalse(ui.shows("提交发布"))

        logIn()
        ui.click("说点什么")
        ui.type("正文", "没有标题的帖子")
        ui.click("提交发布")
        ui.waitForText("请填写标题")
        // A blank title is not sent: the stub still holds only its five seeded articles.
        assertEquals(5, ArticleRoutes.items.size)
    }
}
