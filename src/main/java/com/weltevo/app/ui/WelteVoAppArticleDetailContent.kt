/*
 * Connects the main view model's UI state to the article detail screen. Each composition reads the
 * current MainUiState, works out the login and ownership flags, and passes these values to
 * ArticleDetailScreen along with remembered callbacks. Callbacks that open a linked resource,
 * skin, server or article go through the shared open helpers and take the detail holder with them.
 * Comment and article actions call the view model directly. Only the resource path receives the
 * unlocked-download holder.
 */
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
 * Implements the composable function type, so an instance can be passed wherever a content lambda
 * is expected. The state holders are shared with whoever created the instance, so a write through
 * them is visible to that caller too.
 */
internal class WelteVoAppArticleDetailContent(
    private val viewModel: MainViewModel,
    private val unlockedResourceDownloadId: MutableState<Int?>,
    private val state: State<MainUiState>,
    private val detail: MutableState<InAppDetail?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading state.value during composition subscribes this body to the state, so any change
        // to MainUiState recomposes it with fresh values.
        val detailLoading = state.value.detailLoading
        val detailArticle = state.value.detailArticle
        // Keyed on the view model, so the lambda keeps the same identity across recompositions and
        // is rebuilt only when the view model instance changes.
        val onLike = remember<Function0<Unit>>(viewModel) { { viewModel.likeCurrentArticle() } }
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
        // A null, empty or whitespace-only token such as "  " counts as signed out.
        val loggedIn = !authToken.isNullOrBlank()
        // Only the signed-in author of the article may manage it.
        val userId = detailArticle?.userId
        // With userId 7 and authUser id 7 this is true. A userId of 0, a null userId, or a null
        // authUser (where null == 7 is false) all give false.
        val canManageArticle = userId != null && userId > 0 && state.value.authUser?.id == userId
        val detailArticleDeleting = state.value.detailArticleDeleting
        // The screen supplies only ids, so an id of zero or below is dropped without any call.
        val onOpenResource = remember<Function1<Int, Unit>>(viewModel, unlockedResourceDownloadId) {
            { resourceId: Int ->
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
        }
        val onOpenSkin = remember<Function1<Int, Unit>>(viewModel) {
            { skinId: Int ->
                if (skinId > 0) {
                    // Unlike the resource path, the skin and server paths get no unlocked-download
                    // holder.
                    openSkin(
                        viewModel =  viewModel,
                        detail =  detail,
                        skin =  SkinItem(skinId, "\u76ae\u80a4")
                    )
                }
            }
        }
        val onOpenServer = remember<Function1<Int, Unit>>(viewModel) {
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
        val onOpenArticle = remember<Function1<String, Unit>>(viewModel) {
            { articleSlug: String ->
                val slug = articleSlug.trim()
                // Trimming first means a slug of "  " is ignored, while " news " opens as "news".
                if (slug.isNotBlank()) {
                    openArticle(
                        viewModel =  viewModel,
                        detail =  detail,
                        article =  ArticleItem(title = "\u6587\u7ae0", slug = slug)
                    )
                }
            }
        }
        // Reads state.value when called rather than capturing detailArticle. The lambda outlives
        // recompositions, so a captured article would stay the one shown when it was first
        // remembered. It always asks for page 1 and does nothing while no article is loaded.
        val onLoadComments = remember<Function0<Unit>>(state, viewModel) {
            {
                val currentArticle = state.value.detailArticle
                if (currentArticle != null) {
                    viewModel.loadArticleComments(currentArticle.id, 1)
                }
            }
        }
        // Passes the page through unchanged; nothing here checks it against commentTotalPages.
        val onChangeCommentPage = remember<Function1<Int, Unit>>(state, viewModel) {
            { page: Int ->
                val currentArticle = state.value.detailArticle
                if (currentArticle != null) {
                    viewModel.loadArticleComments(currentArticle.id, page)
                }
            }
        }
        val onRefreshCommentCaptcha = remember<Function0<Unit>>(viewModel) { { viewModel.refreshArticleCommentCaptcha() } }
        // Forwards the body, captcha answer and reply target exactly as given. No article id is
        // passed, so the view model chooses which article the comment belongs to.
        val onSubmitComment = remember<Function3<String, String, Int?, Unit>>(viewModel) {
            { body: String, captcha: String, replyToId: Int? -> viewModel.submitArticleComment(body, captcha, replyToId) }
        }
        val onDeleteComment = remember<Function1<Int, Unit>>(viewModel) { { commentId: Int -> viewModel.deleteArticleComment(commentId) } }
        // The screen receives this alongside canManageArticle; the lambda itself makes no
        // ownership check.
        val onDeleteArticle = remember<Function0<Unit>>(viewModel) { { viewModel.deleteCurrentArticle() } }
        ArticleDetailScreen(
            detailLoading =  detailLoading,
            article =  detailArticle,
            onLike =  onLike,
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
            loggedIn =  loggedIn,
            canManageArticle =  canManageArticle,
            deleting =  detailArticleDeleting,
            onOpenResource =  onOpenResource,
            onOpenSkin =  onOpenSkin,
            onOpenServer =  onOpenServer,
            onOpenArticle =  onOpenArticle,
            onLoadComments =  onLoadComments,
            onChangeCommentPage =  onChangeCommentPage,
            onRefreshCommentCaptcha =  onRefreshCommentCaptcha,
            onSubmitComment =  onSubmitComment,
            onDeleteComment =  onDeleteComment,
            onDeleteArticle =  onDeleteArticle
        )
    }
}
