/*
 * Connects the shared main UI state and view model to ResourceDetailScreen. Each composition reads
 * one snapshot of MainUiState and passes its fields to the screen. It also builds remembered
 * callbacks that send user actions back to the view model or to navigation helpers. The caller
 * owns the mutable holders for the unlock id, the open detail, the current tab and the download
 * tasks, and these callbacks write to them.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.DownloadLink
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.ui.screen.AppDownloadTask
import com.weltevo.app.ui.screen.ResourceDetailScreen
import kotlinx.coroutines.CoroutineScope

internal class ResourceDetailContent(
    private val viewModel: MainViewModel,
    private val unlockedResourceDownloadId: MutableState<Int?>,
    private val state: State<MainUiState>,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val pagerTabs: List<BottomTab>,
    private val context: Context,
    private val detail: MutableState<InAppDetail?>,
    private val currentTab: MutableState<BottomTab>,
    private val downloadTasks: MutableState<List<AppDownloadTask>>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading state.value here subscribes this composition to every MainUiState change, so the
        // screen recomposes with fresh fields.
        val detailState = state.value
        // Keying remember on viewModel keeps the same lambda instance across recompositions, so
        // the screen receives stable callbacks; a new one is made only when viewModel changes.
        val onLike = remember(viewModel) { { viewModel.likeCurrentResource() } }
        val onOpenPublisher = remember(viewModel) {
            { userId: Int -> openPublisher(viewModel, detail, userId) }
        }
        val onAcceptDownloadAd = remember(viewModel) { { item: ResourceItem, link: DownloadLink -> viewModel.markResourceDownloaded(item, link) } }
        val onOpenResourceWebUnlock = remember(unlockedResourceDownloadId) { { resource: ResourceItem -> unlockedResourceDownloadId.value = resource.id } }
        // Receives the State holder, not the detailState snapshot, so the download reads whatever
        // state is current when it is started.
        val onStartDownload = remember(state, viewModel, scope, pagerState, pagerTabs, context) {
            { resource: ResourceItem, link: DownloadLink -> startManagedResourceDownload(viewModel, scope, context, state, detail, currentTab, pagerState, pagerTabs, downloadTasks, resource, link) }
        }
        val onPromptOtherDownloadLogin = remember(viewModel, pagerTabs, pagerState, scope) {
            {
                // The login prompt is raised before the tab switch, so it is already pending when
                // the Mine tab appears.
                viewModel.promptResourceOtherDownloadLogin()
                switchToTab(pagerTabs, pagerState, scope, detail, currentTab, BottomTab.Mine)
            }
        }
        // isLoggedIn and resourceCommentsSectionVisible share one test: a null, empty or
        // whitespace-only authToken counts as logged out and hides the comments section.
        ResourceDetailScreen(
            detailLoading = detailState.detailLoading,
            resource = detailState.detailResource,
            unlockedForWebDownload = unlockedResourceDownloadId.value == detailState.detailResource?.id,
            appAdsEnabled = detailState.appAdsEnabled,
            isLoggedIn = !detailState.authToken.isNullOrBlank(),
            onLike = onLike,
            onOpenPublisher = onOpenPublisher,
            onAcceptDownloadAd = onAcceptDownloadAd,
            onOpenResourceWebUnlock = onOpenResourceWebUnlock,
            onStartDownload = onStartDownload,
            onPromptOtherDownloadLogin = onPromptOtherDownloadLogin,
            comments = detailState.detailResourceComments,
            emojiGroups = detailState.commentEmojiGroups,
            commentPage = detailState.detailResourceCommentPage,
            commentTotalPages = detailState.detailResourceCommentTotalPages,
            commentsLoading = detailState.detailResourceCommentsLoading,
            commentSubmitting = detailState.detailResourceCommentSubmitting,
            commentSubmitSuccessVersion = detailState.detailResourceCommentSubmitSuccessVersion,
            commentCaptchaEnabled = detailState.detailResourceCaptchaEnabled,
            commentAuditEnabled = detailState.detailResourceAuditEnabled,
            commentCaptchaImageBytes = detailState.detailResourceCaptchaBytes,
            commentFeedback = detailState.detailResourceCommentFeedback,
            commentFeedbackIsError = detailState.detailResourceCommentFeedbackIsError,
            ratingSummary = detailState.detailResourceRatingSummary,
            myRating = detailState.detailResourceMyRating,
            ratingSubmitting = detailState.detailResourceRatingSubmitting,
            resourceCommentsSectionVisible = !detailState.authToken.isNullOrBlank(),
            onLoadComments = remember(state, viewModel) {
                {
                    // Reads state.value at call time instead of the composition's detailState,
                    // because the remembered lambda would otherwise keep a stale snapshot. With no
                    // resource loaded nothing is requested, and this initial load always asks for
                    // page 1.
                    state.value.detailResource?.id?.let { resourceId ->
                        viewModel.loadResourceComments(resourceId = resourceId, page = 1)
                    }
                }
            },
            onLoadCommentsPage = remember(state, viewModel) {
                { page ->
                    state.value.detailResource?.id?.let { resourceId ->
                        viewModel.loadResourceComments(resourceId = resourceId, page = page)
                    }
                }
            },
            onRefreshCommentCaptcha = remember(viewModel) { { viewModel.refreshResourceCommentCaptcha() } },
            onSubmitRating = remember(viewModel) { { rating -> viewModel.submitResourceRating(rating) } },
            onSubmitComment = remember(viewModel) { { content, verify, parentId, postType -> viewModel.submitResourceComment(content, verify, parentId, postType) } },
            onOpenCommentPost = remember(viewModel) { { postId -> openArticle(viewModel, detail, ArticleItem(id = postId, title = "社区引用帖")) } },
            downloadDialogAd = detailState.home.downloadDialogAd
        )
    }
}
