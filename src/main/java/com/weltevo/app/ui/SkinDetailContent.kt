/*
 * Renders the skin detail screen as a composable lambda. It reads MainUiState through the State
 * holder during composition and passes those fields into SkinDetailScreen together with callbacks.
 * Each callback is wrapped in remember, keyed on the objects it captures, so it keeps the same
 * identity across recompositions until one of those keys changes. Opening the skin editor or a
 * publisher works by writing to the shared detailState. Downloads are first prepared through the
 * view model and then started by StartSkinDownloadAction, which also receives the shared
 * downloadTasks holder.
 */
package com.weltevo.app.ui

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.weltevo.app.data.SkinItem
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.screen.AppDownloadTask
import com.weltevo.app.ui.screen.SkinDetailScreen
import com.weltevo.app.ui.screen.SkinEditorLaunch

import kotlinx.coroutines.CoroutineScope

internal class SkinDetailContent(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val scope: CoroutineScope,
    private val state: State<MainUiState>,
    private val detailState: MutableState<InAppDetail?>,
    private val downloadTasks: MutableState<List<AppDownloadTask>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading state.value here makes this composition depend on MainUiState, so a change to it
        // recomposes with fresh values.
        val detailLoading = state.value.detailLoading
        val selectedSkin = state.value.detailSkin
        // Keyed on viewModel, the same lambda instance survives recompositions, and
        // SkinDetailScreen receives a stable parameter; a different viewModel yields a new lambda.
        val onLikeClick: () -> Unit = remember(viewModel) { { viewModel.likeCurrentSkin() } }
        val onSkinEditorClick: (SkinItem) -> Unit = remember(context) {
            { skin: SkinItem ->
                openTool(context) {
                    // openTool receives this as a block, so whether and when it runs is decided by
                    // openTool. isSlim compares the skin type to "slim" ignoring case, so "SLIM"
                    // gives true and "classic" gives false.
                    detailState.value = InAppDetail.SkinEditorTool(
                        SkinEditorLaunch(
                            sourceUrl = absoluteUrl(skin.filePath),
                            skinName = skin.name,
                            isSlim = skin.type.equals("slim", ignoreCase = true),
                        ),
                        returnSkinId = skin.id,
                    )
                }
            }
        }
        // OpenPublisherAction and PrepareSkinDownloadAction are objects rather than lambdas, but
        // remember still keeps one instance per viewModel.
        val onOpenPublisher = remember(viewModel) {
            OpenPublisherAction(viewModel, detailState)
        }
        val appAdsEnabled = state.value.appAdsEnabled
        val onPrepareDownload = remember(viewModel) {
            PrepareSkinDownloadAction(viewModel)
        }
        // Keyed on context and scope because the download action captures both, along with
        // downloadTasks.
        val onStartDownload = remember(context, scope) {
            StartSkinDownloadAction(context, downloadTasks, scope)
        }
        val comments = state.value.detailSkinComments
        val commentEmojis = state.value.commentEmojiGroups
        val commentPage = state.value.detailSkinCommentPage
        val commentTotalPages = state.value.detailSkinCommentTotalPages
        val commentsLoading = state.value.detailSkinCommentsLoading
        val submittingComment = state.value.detailSkinCommentSubmitting
        val commentSubmitSuccessVersion = state.value.detailSkinCommentSubmitSuccessVersion
        val captchaEnabled = state.value.detailSkinCaptchaEnabled
        val auditEnabled = state.value.detailSkinAuditEnabled
        val captchaBytes = state.value.detailSkinCaptchaBytes
        val feedback = state.value.detailSkinCommentFeedback
        val feedbackError = state.value.detailSkinCommentFeedbackIsError
        // A null, empty or whitespace-only token gives false, so only a non-blank auth token
        // allows commenting.
        val canComment = !state.value.authToken.isNullOrBlank()
        // The lambda reads state.value when invoked, not at composition, so it uses whichever skin
        // is shown at click time. With no detail skin it does nothing, and otherwise it always
        // requests page 1.
        val onLoadComments: () -> Unit = remember(state, viewModel) {
            {
                state.value.detailSkin?.let { viewModel.loadSkinComments(skinId = it.id, page = 1) }
            }
        }
        // Works like the loader above, but passes the caller's page number through without
        // checking it.
        val onLoadCommentsPage: (Int) -> Unit = remember(state, viewModel) {
            { page: Int ->
                state.value.detailSkin?.let { viewModel.loadSkinComments(skinId = it.id, page = page) }
            }
        }
        val onRefreshCaptcha: () -> Unit = remember(viewModel) { { viewModel.refreshSkinCommentCaptcha() } }
        val onSubmitComment: (String, String, Int?) -> Unit = remember(viewModel) {
            { content: String, captcha: String, parentId: Int? ->
                viewModel.submitSkinComment(content, captcha, parentId)
            }
        }
        SkinDetailScreen(
            isLoading = detailLoading,
            skin = selectedSkin,
            onLikeClick = onLikeClick,
            onSkinEditorClick = onSkinEditorClick,
            onOpenPublisher = onOpenPublisher,
            appAdsEnabled = appAdsEnabled,
            onPrepareDownload = onPrepareDownload,
            onStartDownload = onStartDownload,
            comments = comments,
            commentEmojis = commentEmojis,
            commentPage = commentPage,
            commentTotalPages = commentTotalPages,
            commentsLoading = commentsLoading,
            submittingComment = submittingComment,
            commentSubmitSuccessVersion = commentSubmitSuccessVersion,
            commentCaptchaEnabled = captchaEnabled,
            commentAuditEnabled = auditEnabled,
            commentCaptchaBytes = captchaBytes,
            commentFeedback = feedback,
            commentFeedbackIsError = feedbackError,
            canComment = canComment,
            onLoadComments = onLoadComments,
            onLoadCommentsPage = onLoadCommentsPage,
            onRefreshCaptcha = onRefreshCaptcha,
            onSubmitComment = onSubmitComment,
        )
    }
}
