package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.dialog
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.readyModel
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.signIn
import com.weltevo.app.texts
import com.weltevo.app.ui.screen.ArticleDetailScreen
import com.weltevo.app.ui.screen.CommunityTabScreen
import com.weltevo.app.waitForText
import com.weltevo.stub.ArticleRoutes
import com.weltevo.stub.CommentRoutes
import com.weltevo.stub.int
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ArticlesTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val detail = mutableStateOf<InAppDetail?>(null)

    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.deleteCachesByPrefix("detail_")
    }

    @After
    fun flush() = idle()

    private fun model(user: String? = null, password: String = ""): MainViewModel {
        val model = readyModel()
        if (user != null) model.signIn(user, password)
        return model
    }

    @Composable
    private fun CommunityHost(model: MainViewModel) {
        val c = model.uiState.collectAsState().value.community
        CommunityTabScreen(
            c.articles, rememberLazyListState(), c.selectedSubcategory, c.loading, c.errorMessage, c.page, c.totalPages,
            model::updateCommunitySubcategory, model::goCommunityPrevPage, model::goCommunityNextPage, { model.loadCommunityArticles(true) },
            { openArticle(model, detail, it) }, {}, false, "", null, 0, {}, false, null, null, null, false, { _, _, _, _ -> }, {},
        )
    }

    @Composable
    private fun DetailHost(model: MainViewModel, onOpenResource: (Int) -> Unit = {}) {
        val s = model.uiState.collectAsState().value
        ArticleDetailScreen(
            s.detailLoading, s.detailArticle, model::likeCurrentArticle, s.detailArticleComments, s.commentEmojiGroups,
            s.detailArticleCommentPage, s.detailArticleCommentTotalPages, s.detailArticleCommentsLoading, s.detailArticleCommentSubmitting,
            s.detailArticleCommentSubmitSuccessVersion, s.detailArticleCaptchaEnabled, s.detailArticleAuditEnabled, s.detailArticleCaptchaBytes,
            s.detailArticleCommentFeedback, s.detailArticleCommentFeedbackIsError, !s.authToken.isNullOrBlank(),
            s.detailArticle?.userId?.let { it > 0 && it == s.authUser?.id } == true, s.detailArticleDeleting,
            onOpenResource, {}, {}, {}, { s.detailArticle?.let { model.loadArticleComments(it.id, 1) } }, {},
            model::refreshArticleCommentCaptcha, model::submitArticleComment, model::deleteArticleComment, model::deleteCurrentArticle,
        )
    }

    private fun MainViewModel.communityTitles() = uiState.value.community.articles.map { it.title }

    @Test
    fun switchingSubcategoryShowsOnlyItsPostsAndATapOpensOne() {
        ArticleRoutes.items += JsonObject(
            ArticleRoutes.items[2] + mapOf(
                "id" to JsonPrimitive(5), "user_id" to JsonPrimitive(2), "slug" to JsonPrimitive("villager-help"),
                "title" to JsonPrimitive("村民不繁殖怎么办"), "community_subcategory" to JsonPrimitive("help"),
            ),
        )
        val model = model()
        activity.setContent { CommunityHost(model) }
        activity.compose.waitForText("村民不繁殖怎么办")
        assertEquals(setOf("我的空岛基地", "村民不繁殖怎么办"), model.communityTitles().toSet())
        activity.compose.click("求助")
        idleUntil { model.communityTitles() == listOf("村民不繁殖怎么办") }
        activity.compose.click("更多")
        dialog.click("作品展示")
        idleUntil { model.communityTitles() == listOf("我的空岛基地") }
        idle()
        assertTrue(activity.compose.texts().none { "村民不繁殖怎么办" in it })
        activity.compose.click("我的空岛基地")
        assertEquals(InAppDetail.Article("my-sky-base"), detail.value)
        idleUntil { model.uiState.value.detailArticle?.id == 3 }
    }

    @Test
    fun detailShowsItsTextAndALinkCardOfTheStubsResourceAndLikesToggle() {
        val model = model("steve", "diamond123")
        var openedResource = 0
        activity.setContent { DetailHost(model) { openedResource = it } }
        openArticle(model, detail, ArticleItem(id = 3, slug = "my-sky-base"))
        activity.compose.waitForText("分享一下我的空岛。")
        activity.compose.waitForText("经典空岛地图")
        activity.compose.click("空岛生存")
        assertEquals(1, openedResource)
        activity.compose.click("点赞 4")
        activity.compose.waitForText("点赞 5")
        activity.compose.click("点赞 5")
        activity.compose.waitForText("点赞 4")
        assertEquals(4, ArticleRoutes.items.first { it["id"].int() == 3 }["likes_count"].int())
    }

    @Test
    fun aReplyIsStoredUnderItsParentAndTheAuthorDeletesHisComment() {
        val model = model("alex", "emerald456")
        model.loadArticleDetail("3")
        model.loadArticleComments(3, 1)
        idleUntil { model.uiState.value.detailArticle != null && model.uiState.value.detailArticleComments.isNotEmpty() }
        val parent = model.uiState.value.detailArticleComments.single()
        model.submitArticleComment("谢谢夸奖", "no-ticket", parent.id)
        idleUntil { model.uiState.value.detailArticleCommentFeedback == "验证码错误或已过期" }
        model.submitArticleComment("谢谢夸奖", CommentRoutes.issueTicket(), parent.id)
        idleUntil { model.uiState.value.detailArticleComments.single().replies.isNotEmpty() }
        assertEquals(listOf("谢谢夸奖"), model.uiState.value.detailArticleComments.single().replies.map { it.content })

        activity.setContent { DetailHost(model) }
        activity.compose.waitForText("我的空岛基地")
        activity.compose.click("评论")
        activity.compose.waitForText("谢谢夸奖")
        activity.compose.click("删除")
        dialog.click("确认删除")
        activity.compose.waitForText("还没有评论")
        assertEquals("评论已删除", model.uiState.value.detailArticleCommentFeedback)
    }

    @Test
    fun theAuthorDeletesHisArticleAndAnothersIsRefusedWithTheServersMessage() {
        val model = model("steve", "diamond123")
        model.loadCommunityArticles()
        idleUntil { model.communityTitles() == listOf("我的空岛基地") }
        activity.setContent { DetailHost(model) }
        openArticle(model, detail, ArticleItem(id = 3, slug = "my-sky-base"))
        activity.compose.waitForText("删除文章")
        activity.compose.click("删除文章")
        dialog.click("确认删除")
        idleUntil { model.uiState.value.deletedArticleId == 3 }
        assertTrue(ArticleRoutes.items.none { it["id"].int() == 3 })
        assertTrue(model.uiState.value.community.articles.isEmpty())

        model.loadArticleDetail("1")
        idleUntil { model.uiState.value.detailArticle?.id == 1 }
        model.deleteCurrentArticle()
        idleUntil { model.uiState.value.errorMessage == "只能删除自己的文章" }
        assertTrue(ArticleRoutes.items.any { it["id"].int() == 1 })
    }
}
