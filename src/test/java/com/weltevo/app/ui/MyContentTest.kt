/*
 * Checks the Mine tab's personal lists (likes, articles, published skins and resources) and a
 * publisher's page against stub seed data. A test may extend that data with add before launching.
 * start launches MainActivity and by default signs the view model in; openMine then walks through
 * the Mine tab to one entry row. Tests drive the view model directly or tap text on the Compose
 * root, then read the audit label the screen shows with each item.
 */
package com.weltevo.app.ui

import androidx.compose.ui.platform.ViewRootForTest
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.dialog
import com.weltevo.app.end
import com.weltevo.app.idleUntil
import com.weltevo.app.launchMainActivity
import com.weltevo.app.mainViewModel
import com.weltevo.app.node
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.signIn
import com.weltevo.app.text
import com.weltevo.app.texts
import com.weltevo.app.waitForText
import com.weltevo.stub.ArticleRoutes
import com.weltevo.stub.ResourceRoutes
import com.weltevo.stub.SkinRoutes
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class MyContentTest {
    /**
     * Set by start. tearDown ends it, so every test must call start.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Both getters read controller each time they are used, so they only work after start.
     */
    private val model get() = controller.get().mainViewModel
    private val screen get() = controller.get().compose

    @Before
    fun setUp() {
        resetStubWithConsent()
        // Removes cached resource details so that each detail is fetched from the stub rather than
        // from an earlier test's cache.
        LocalDownloadStore.deleteCachesByPrefix("detail_")
    }

    @After
    fun tearDown() = controller.end()

    /** Starts the app, signed in as steve (user 1) unless [signedIn] is false. */
    private fun start(signedIn: Boolean = true): ViewRootForTest {
        controller = launchMainActivity()
        if (signedIn) model.signIn()
        return screen
    }

    /** Opens the Mine tab's entry [row]. */
    private fun ViewRootForTest.openMine(row: String) {
        click("我的 我的")
        waitForText(row)
        click(row)
    }

    /** Stores a copy of seed item [base] of [items] with [changes]. */
    private fun add(items: MutableList<JsonObject>, base: Int, vararg changes: Pair<String, Any>) {
        // Merges the base item's fields with changes, later keys winning, so only the given fields
        // differ. Each value is turned into JSON: a JsonElement stays as is, an Int becomes a
        // number, anything else becomes its string form. For example, "id" to 5 stores 5 and
        // "status" to 3 stores 3. The copy is appended after the seed items.
        items += JsonObject(items[base] + changes.associate { (k, v) -> k to (v as? JsonElement ?: (v as? Int)?.let(::JsonPrimitive) ?: JsonPrimitive("$v")) })
    }

    @Test
    fun aLikedResourceShowsInMyLikesUntilItIsUnliked() {
        val screen = start()
        // likeCurrentResource acts on the loaded detail, so the wait for resource 1 must finish
        // first. Each call flips the like: liked, unliked, then liked again.
        model.loadResourceDetail(1)
        idleUntil { model.uiState.value.detailResource?.id == 1 }
        model.likeCurrentResource()
        screen.openMine("我的点赞")
        screen.waitForText("空岛生存")
        model.likeCurrentResource()
        screen.waitForText("暂无点赞内容")
        model.likeCurrentResource()
        screen.waitForText("空岛生存")
        // Opening the liked item from the list leads to its detail, which is recognised by its
        // publisher line.
        screen.click("空岛生存")
        screen.waitForText("发布者：艾利克斯")
    }

    @Test
    fun myArticlesShowEachArticlesAuditState() {
        // The copy of seed article 3 is rejected, and with it the list reports 4 articles.
        add(ArticleRoutes.items, 3, "id" to 5, "title" to "被退回的投稿", "slug" to "returned", "status" to 3, "audit_status" to "rejected", "created_at" to "2026-08-18 10:00:00")
        val screen = start()
        screen.openMine("我的文章")
        screen.waitForText("共 4 篇")
        // Each row's merged text is split on ", " and its second part is taken as the audit label.
        // For example, the added article's row yields 未通过.
        val states = listOf("红石门教程（审核中）", "被退回的投稿", "我的空岛基地").map { screen.node(it).text()!!.split(", ")[1] }
        assertEquals(listOf("待审核", "未通过", "已发布"), states)
    }

    @Test
    fun aResourcesPublisherOpensTheirPageWhoseWorkOpensItsDetail() {
        // Signed out on purpose: a publisher's page and its work open without login.
        val screen = start(signedIn = false)
        screen.click("资源 资源")
        screen.waitForText("空岛生存")
        screen.click("空岛生存")
        screen.waitForText("发布者：艾利克斯")
        screen.click("发布者：艾利克斯")
        // Waits for the page's follower count and one of its listed items before tapping the work.
        screen.waitForText("粉丝")
        screen.waitForText("樱花少女")
        screen.click("空岛生存")
        // Tapping the work on the publisher page loads resource 1's detail.
        idleUntil { model.uiState.value.detailResource?.id == 1 }
        screen.waitForText("发布者：艾利克斯")
    }

    @Test
    fun myPublishedSkinsShowEachSkinsAuditState() {
        // A pending copy of seed skin 0 is added next to the already published 蓝衣骑士.
        add(SkinRoutes.items, 0, "id" to 9, "name" to "待审的苦力怕", "status" to "pending")
        val screen = start()
        screen.openMine("我发布的皮肤")
        screen.waitForText("待审的苦力怕")
        // Each card's audit chip follows it.
        val texts = screen.texts()
        val stateOf = { name: String -> texts[texts.indexOfFirst { it.startsWith(name) } + 1] }
        assertEquals(listOf("待审核", "已发布"), listOf(stateOf("待审的苦力怕"), stateOf("蓝衣骑士")))
    }

    @Test
    fun aRejectedResourceOpensTheResourceFormToEditAndResubmit() {
        // The publisher is set to id 1, the account start signs in, so the rejected item is listed
        // as the user's own.
        add(ResourceRoutes.items, 0, "id" to 21, "title" to "被拒的红石机", "status" to "rejected", "publisher" to buildJsonObject { put("id", 1) })
        val screen = start()
        screen.openMine("我发布的资源")
        // The rejected tab's count shows the one added item.
        screen.waitForText("已拒绝 1")
        screen.click("已拒绝")
        screen.waitForText("修改后重新提交")
        screen.click("修改后重新提交")
        // The edit form opens as a dialog, so the test waits for it to show before reading its
        // texts.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The form opens already filled with the rejected item's title.
        assertTrue(dialog.texts().any { "被拒的红石机" in it })
    }
}
