package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ServerItem
import com.weltevo.app.data.SkinItem
import com.weltevo.app.ui.screen.ArticleDetailScreen

/**
 * Composable body for the article detail view; it rereads the UI state on every invocation and
 * hands the screen plain values plus callbacks.
 */
internal class WelteVoAppArticleDetailContent(
    private val viewModel: MainViewModel,
    private val unlockedResourceDownloadId: MutableState<Int?>,
    private val state: State<MainUiState>,
    private val detail: MutableState<InAppDetail?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val detailLoading = state.value.detailLoading
        val detailArticle = state.value.detailArticle
        // Callbacks are remembered against their keys, so recompositions reuse the same lambda
        // instances instead of creating new ones each pass.
        val function = remember<Function0<Unit>>(viewModel) { { viewModel.likeCurrentArticle() } }
        val detailArticleComments = state.value.detailArticleComments
        val commentEmojiGroups = state.value.commentEmojiGroups
        val detailArticleCommentPage = state.value.detailArticleCommentPage
        val detailArticleCommentTotalPages = state.value.detailArticleCommentTotalPages
        val detailArticleCommentsLoading = state.value.detailArticleCommentsLoading
        val detailArticleCommentSubmitting = state.value.detailArticleCommentSubmitting
        val detailArticleCommentSubmitSuccessVersion = state.value.detailArticleCommentSubmitSuccessVersion
        val detailArticleCaptchaEnabled = state.value.detailArticleCaptchaEnabled
        val detailArticleAuditEnabled = state.value.detailArticleAuditEnabled
        val detailArticleCaptchaBytes = state.value.detailArticleCaptchaBytes
        val detailArticleCommentFeedback = state.value.detailArticleCommentFeedback
        val detailArticleCommentFeedbackIsError = state.value.detailArticleCommentFeedbackIsError
        val authToken = state.value.authToken
        // A null or blank token both count as signed out.
        val bl = !authToken.isNullOrBlank()
        // Only the signed-in author of the article may manage it.
        val userId = detailArticle?.userId
        // Ids of zero or below never grant management, and a missing signed-in user never matches;
        // article userId 7 with signed-in id 7 gives true.
        val bl2 = userId != null && userId > 0 && state.value.authUser?.id == userId
        val detailArticleDeleting = state.value.detailArticleDeleting
        // Also keyed on the unlock holder, because opening a resource receives it.
        val function2 = remember<Function1<Int, Unit>>(viewModel, unlockedResourceDownloadId) {
            val function2 = { resourceId: Int ->
                if (resourceId > 0) {
                    // Placeholder item; only the id is known here.
                    openResource(
                        viewModel =  viewModel,
                        unlockedResourceDownloadId =  unlockedResourceDownloadId,
                        detail =  detail,
                        resource =  ResourceItem(resourceId, "\u8d44\u6e90")
                    )
                }
            }
            function2
        }
        // Non-positive ids are ignored; the item carries only the id and a fixed placeholder name.
        val function3 = remember<Function1<Int, Unit>>(viewModel) {
            { skinId: Int ->
                if (skinId > 0) {
                    openSkin(
                        viewModel =  viewModel,
                        detail =  detail,
                        skin =  SkinItem(skinId, "\u76ae\u80a4")
                    )
                }
            }
        }
        // Same guard and placeholder pattern as skins.
        val function4 = remember<Function1<Int, Unit>>(viewModel) {
            { serverId: Int ->
                if (serverId > 0) {
                    openServer(
                        viewModel =  viewModel,
                        detail =  detail,
                        server =  ServerItem(id = serverId, name = "\u670d\u52a1\u5668")
                    )
                }
            }
        }
        val function5 = remember<Function1<String, Unit>>(viewModel) {
            { articleSlug: String ->
                val slug = articleSlug.trim()
                if (slug.isNotBlank()) {
                    openArticle(
                        viewModel =  viewModel,
                        detail =  detail,
                        article =  ArticleItem(title = "\u6587\u7ae0", slug = slug)
                    )
                }
            }
        }
        val function6 = remember<Function0<Unit>>(state, viewModel) {
            {
                // The article is read when the callback runs, not when it was remembered, so the
                // callback follows later article changes; with no article loaded it does nothing.
                val detailArticle2 = state.value.detailArticle
                if (detailArticle2 != null) {
                    // Always restarts from page 1.
                    viewModel.loadArticleComments(detailArticle2.id, 1)
                }
            }
        }
        // The page number is forwarded unchecked, and the current article is read at call time as
        // above.
        val function7 = remember<Function1<Int, Unit>>(state, viewModel) {
            { page: Int ->
                val detailArticle2 = state.value.detailArticle
                if (detailArticle2 != null) {
                    viewModel.loadArticleComments(detailArticle2.id, page)
                }
            }
        }
        val function8 = remember<Function0<Unit>>(viewModel) { { viewModel.refreshArticleCommentCaptcha() } }
        val function9 = remember<Function3<String, String, Int?, Unit>>(viewModel) {
            { body: String, captcha: String, replyToId: Int? -> viewModel.submitArticleComment(body, captcha, replyToId) }
        }
        val function10 = remember<Function1<Int, Unit>>(viewModel) { { commentId: Int -> viewModel.deleteArticleComment(commentId) } }
        val function11 = remember<Function0<Unit>>(viewModel) { { viewModel.deleteCurrentArticle() } }
        ArticleDetailScreen(
            detailLoading =  detailLoading,
            article =  detailArticle,
            onLike =  function,
            comments =  detailArticleComments,
            emojiGroups =  commentEmojiGroups,
            commentPage =  detailArticleCommentPage,
            commentTotalPages =  detailArticleCommentTotalPages,
            commentsLoading =  detailArticleCommentsLoading,
            commentSubmitting =  detailArticleCommentSubmitting,
            commentSubmitSuccessVersion =  detailArticleCommentSubmitSuccessVersion,
            commentCaptchaEnabled =  detailArticleCaptchaEnabled,
            commentAuditEnabled =  detailArticleAuditEnabled,
            commentCaptchaBytes =  detailArticleCaptchaBytes,
            commentFeedback =  detailArticleCommentFeedback,
            commentFeedbackIsError =  detailArticleCommentFeedbackIsError,
            loggedIn =  bl,
            canManageArticle =  bl2,
            deleting =  detailArticleDeleting,
            onOpenResource =  function2,
            onOpenSkin =  function3,
            onOpenServer =  function4,
            onOpenArticle =  function5,
            onLoadComments =  function6,
            onChangeCommentPage =  function7,
            onRefreshCommentCaptcha =  function8,
            onSubmitComment =  function9,
            onDeleteComment =  function10,
            onDeleteArticle =  function11
        )
    }
}
