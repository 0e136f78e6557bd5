package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.dialog
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.node
import com.weltevo.app.readyModel
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.signIn
import com.weltevo.app.text
import com.weltevo.app.texts
import com.weltevo.app.ui.screen.MyArticlesScreen
import com.weltevo.app.ui.screen.MyLikesScreen
import com.weltevo.app.ui.screen.MyPublishedResourcesScreen
import com.weltevo.app.ui.screen.MyPublishedSkinsScreen
import com.weltevo.app.ui.screen.PublisherProfileScreen
import com.weltevo.app.waitForText
import com.weltevo.stub.ArticleRoutes
import com.weltevo.stub.ResourceRoutes
import com.weltevo.stub.SkinRoutes
import com.weltevo.stub.int
import com.weltevo.stub.text
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class MyContentTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val detail = mutableStateOf<InAppDetail?>(null)

    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.deleteCachesByPrefix("detail_")
    }

    @After
    fun flush() = idle()

    /** A model signed in as steve (user 1) unless [signedIn] is false. */
    private fun model(signedIn: Boolean = true): MainViewModel {
        val model = readyModel()
        if (signedIn) model.signIn()
        return model
    }

    /** Stores a copy of seed item [base] of [items] with [changes]. */
    private fun add(items: MutableList<JsonObject>, base: Int, vararg changes: Pair<String, Any>) {
        items += JsonObject(items[base] + changes.associate { (k, v) -> k to (v as? JsonElement ?: (v as? Int)?.let(::JsonPrimitive) ?: JsonPrimitive("$v")) })
    }

    @Test
    fun aLikedResourceShowsInMyLikesUntilItIsUnliked() {
        val model = model()
        activity.setContent {
            val s = model.uiState.collectAsState().value
            MyLikesScreen(s.likedResources, s.likedSkins, s.mySocialLoading, { openResource(model, mutableStateOf(null), detail, it) }, {})
        }
        activity.compose.waitForText("暂无点赞内容")
        model.loadResourceDetail(1)
        idleUntil { model.uiState.value.detailResource?.id == 1 }
        model.likeCurrentResource()
        activity.compose.waitForText("空岛生存")
        activity.compose.click("空岛生存")
        assertEquals(InAppDetail.Resource(1), detail.value)
        model.likeCurrentResource()
        activity.compose.waitForText("暂无点赞内容")
    }

    @Test
    fun myArticlesComeNewestFirstWithEachAuditState() {
        add(ArticleRoutes.items, 3, "id" to 5, "title" to "被退回的投稿", "slug" to "returned", "status" to 3, "audit_status" to "rejected", "created_at" to "2026-08-18 10:00:00")
        // Another author's post in audit stays theirs alone.
        add(ArticleRoutes.items, 3, "id" to 6, "user_id" to 2, "title" to "别人的草稿", "slug" to "other")
        val model = model()
        activity.setContent {
            val s = model.uiState.collectAsState().value
            MyArticlesScreen(s.myArticles, s.myArticleAuditStatus, s.myArticlesLoading, s.myArticlesPage, s.myArticlesTotalPages, s.myArticlesTotal, {}, {}, {})
        }
        model.loadMyArticles(1)
        activity.compose.waitForText("第 1 / 1 页 · 共 4 篇")
        assertEquals(listOf(4, 5, 3, 2), model.uiState.value.myArticles.map { it.id })
        val states = model.uiState.value.myArticles.map { activity.compose.node(it.title).text()!!.split(", ")[1] }
        assertEquals(listOf("待审核", "未通过", "已发布", "已发布"), states)
        assertFalse(activity.compose.texts().any { "别人的草稿" in it })
    }

    @Test
    fun aPublisherPageCountsAndListsOnlyTheirApprovedWork() {
        add(ResourceRoutes.items, 0, "id" to 20, "title" to "审核中的地图", "status" to "pending")
        val model = model(signedIn = false)
        activity.setContent {
            val s = model.uiState.collectAsState().value
            PublisherProfileScreen(s.publisherLoading, s.publisherProfile, { openResource(model, mutableStateOf(null), detail, it) }, {})
        }
        openPublisher(model, detail, 2)
        assertEquals(InAppDetail.Publisher(2), detail.value)
        activity.compose.waitForText("艾利克斯")
        val approved = { items: List<JsonObject>, owner: String ->
            items.count { it[owner]?.jsonObject?.get("id").int() == 2 && it["status"].text() == "approved" }
        }
        val resources = approved(ResourceRoutes.items, "publisher")
        val skins = approved(SkinRoutes.items, "author")
        activity.compose.waitForText("资源 $resources · 皮肤 $skins · 粉丝 0 · 关注 0")
        assertEquals(listOf("空岛生存"), model.uiState.value.publisherProfile!!.resources.map { it.title })
        assertEquals(listOf(2), model.uiState.value.publisherProfile!!.skins.map { it.id })
        activity.compose.click("空岛生存")
        assertEquals(InAppDetail.Resource(1), detail.value)
    }

    @Test
    fun myPublishedSkinsListOnlyMineWithTheirAuditState() {
        add(SkinRoutes.items, 0, "id" to 9, "name" to "待审的苦力怕", "status" to "pending")
        add(SkinRoutes.items, 1, "id" to 10, "name" to "别人的审核中皮肤", "status" to "pending")
        val model = model()
        activity.setContent {
            val s = model.uiState.collectAsState().value
            MyPublishedSkinsScreen(s.publisherLoading, s.publisherProfile?.skins.orEmpty()) {}
        }
        model.loadPublisherProfile(1)
        activity.compose.waitForText("待审的苦力怕")
        val mine = SkinRoutes.items.filter { it["author"]?.jsonObject?.get("id").int() == 1 }.map { it["id"].int() }.toSet()
        assertEquals(mine, model.uiState.value.publisherProfile!!.skins.map { it.id }.toSet())
        // Each card's audit chip follows it.
        val texts = activity.compose.texts()
        val stateOf = { name: String -> texts[texts.indexOfFirst { it.startsWith(name) } + 1] }
        assertEquals(listOf("待审核", "已发布"), listOf(stateOf("待审的苦力怕"), stateOf("蓝衣骑士")))
    }

    @Test
    fun aRejectedResourceOpensTheResourceFormToEditAndResubmit() {
        add(ResourceRoutes.items, 0, "id" to 21, "title" to "被拒的红石机", "status" to "rejected", "publisher" to buildJsonObject { put("id", 1) })
        val model = model()
        val pendingEdit = mutableStateOf<ResourceItem?>(null)
        activity.setContent {
            val s = model.uiState.collectAsState().value
            MyPublishedResourcesScreen(s.publisherLoading, s.publisherProfile?.resources.orEmpty(), {}) { pendingEdit.value = it }
        }
        model.loadPublisherProfile(1)
        activity.compose.waitForText("已拒绝 1")
        activity.compose.click("已拒绝")
        activity.compose.click("修改后重新提交")
        assertEquals(21, pendingEdit.value?.id)
        activity.setContent {
            WelteVoAppResourcesContent(rememberLazyListState(), model, model.uiState.collectAsState(), mutableStateOf(null), detail, pendingEdit).invoke()
        }
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && pendingEdit.value == null }
        assertTrue(dialog.texts().any { "被拒的红石机" in it })
    }
}
