/*
 * Connects the community tab screen to the view model and shared navigation state. It reads the
 * community list, paging and publish fields from the UI state and passes them down. Paging, reload
 * and publishing actions go to the view model. Article opening, sharing and the login redirect go
 * through shared helpers, which also receive the detail, tab and pager state that this function is
 * given.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.data.displayName
import com.weltevo.app.ui.screen.CommunityTabScreen
import kotlinx.coroutines.CoroutineScope

/**
 * The caller owns every mutable holder passed in. The function writes only
 * pendingCommunityPublishAfterLogin directly. The detail, currentTab, pagerState and scope values
 * are handed on to jumpToMineForLogin and openArticle rather than changed here.
 */
@Composable
internal fun CommunityTabContent(
    communityListState: androidx.compose.foundation.lazy.LazyListState,
    viewModel: MainViewModel,
    context: Context,
    pendingCommunityPublishAfterLogin: MutableState<Boolean>,
    pagerTabs: List<BottomTab>,
    scope: CoroutineScope,
    pagerState: PagerState,
    uiState: State<MainUiState>,
    detail: MutableState<InAppDetail?>,
    communityComposerOpenSignal: MutableState<Int>,
    currentTab: MutableState<BottomTab>
) {
    // Each uiState.value read happens during composition, so any change to MainUiState recomposes
    // this call. isLoggedIn is false when the token is null or blank. With no user, the account
    // name falls back to an empty string. Sharing does nothing when buildSharePayload returns
    // null. A publish that needs login first sets the pending flag to true, then switches to the
    // login tab. On submit, the composer body goes in as summary, the category is always
    // "community", and coverUrl is null, so any cover comes only from coverUploads.
    CommunityTabScreen(
        articles = uiState.value.community.articles,
        listState = communityListState,
        selectedSubcategory = uiState.value.community.selectedSubcategory,
        isLoading = uiState.value.community.loading,
        errorMessage = uiState.value.community.errorMessage,
        discoverPage = uiState.value.community.page,
        discoverTotalPages = uiState.value.community.totalPages,
        onUpdateSubcategory = viewModel::updateCommunitySubcategory,
        onPrevPage = viewModel::goCommunityPrevPage,
        onNextPage = viewModel::goCommunityNextPage,
        onReload = { viewModel.loadCommunityArticles(true) },
        onOpenArticle = { item ->
            openArticle(viewModel, detail, item)
        },
        onShareArticle = { article ->
            buildSharePayload(
                community = article
            )?.let { payload ->
                shareDetailLink(context, payload)
            }
        },
        isLoggedIn = uiState.value.authToken?.isNotBlank() == true,
        accountName = uiState.value.authUser?.displayName.orEmpty(),
        accountAvatarUrl = uiState.value.authUser?.avatar,
        composerOpenSignal = communityComposerOpenSignal.value,
        onRequireLoginForPublish = {
            pendingCommunityPublishAfterLogin.value = true
            jumpToMineForLogin(
                tabs = pagerTabs,
                scope = scope,
                detail = detail,
                currentTab = currentTab,
                pagerState = pagerState
            )
        },
        submitting = uiState.value.discoverPublishSubmitting,
        progress = uiState.value.discoverPublishProgress,
        auditStatus = uiState.value.discoverPublishAuditStatus,
        feedback = uiState.value.discoverPublishFeedback,
        feedbackIsError = uiState.value.discoverPublishFeedbackIsError,
        onSubmitComposer = { title, content, subcategory, coverUploads ->
            viewModel.publishDiscoverArticle(
                title = title,
                summary = content,
                category = "community",
                subcategory = subcategory,
                coverUrl = null,
                coverUploads = coverUploads
            )
        },
        onClearFeedback = viewModel::clearDiscoverPublishFeedback
    )
}
