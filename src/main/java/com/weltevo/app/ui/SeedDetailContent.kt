/*
 * Renders the seed detail page by reading the seed-library slice of the shared UI state and
 * passing it, with callbacks, into SeedDetailScreen. The class holds the view model, the open
 * detail page, an Android context and the observed state. Content reads state.value during
 * composition, so a state change recomposes the screen with fresh fields. Callbacks route user
 * actions back to the view model: retry and comment paging reuse the seed id of the open detail
 * page, while captcha refresh and comment submission are passed as method references.
 */
package com.weltevo.app.ui

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.weltevo.app.ui.screen.SeedDetailScreen

internal class SeedDetailContent(
    private val viewModel: MainViewModel,
    private val detailPage: InAppDetail?,
    private val context: Context,
    private val state: State<MainUiState>,
) {
    @Composable
    fun Content() {
        val detailLoading = state.value.seedLibrary.detailLoading
        val detail = state.value.seedLibrary.detail
        val detailErrorMessage = state.value.seedLibrary.detailErrorMessage
        val comments = state.value.seedLibrary.comments
        val commentEmojiGroups = state.value.commentEmojiGroups
        val commentPage = state.value.seedLibrary.commentPage
        val commentTotalPages = state.value.seedLibrary.commentTotalPages
        val commentsLoading = state.value.seedLibrary.commentsLoading
        val commentSubmitting = state.value.seedLibrary.commentSubmitting
        val commentSubmitSuccessVersion = state.value.seedLibrary.commentSubmitSuccessVersion
        val captchaEnabled = state.value.seedLibrary.captchaEnabled
        val auditEnabled = state.value.seedLibrary.auditEnabled
        val captchaBytes = state.value.seedLibrary.captchaBytes
        val commentFeedback = state.value.seedLibrary.commentFeedback
        val commentFeedbackIsError = state.value.seedLibrary.commentFeedbackIsError
        // A user counts as logged in only when the auth token is non-null and not blank, so an
        // empty or whitespace-only token counts as logged out.
        val isLoggedIn = !state.value.authToken.isNullOrBlank()
        // This content is only shown while the open detail page is a seed.
        val onRetry = {
            viewModel.loadSeedDetail((detailPage as InAppDetail.Seed).id)
        }
        // Blank URLs are dropped silently, so an empty link opens nothing.
        val onOpenExternal = { url: String ->
            if (url.isNotBlank()) openExternalUrl(context, url)
        }
        // The first comment load always requests page 1, and later pages go through
        // onLoadCommentsPage.
        val onLoadComments = {
            viewModel.loadSeedComments((detailPage as InAppDetail.Seed).id, 1)
        }
        val onLoadCommentsPage = { page: Int ->
            viewModel.loadSeedComments((detailPage as InAppDetail.Seed).id, page)
        }
        // These method references keep the view model's own signatures, so SeedDetailScreen
        // supplies the arguments itself.
        val onRefreshCaptcha = viewModel::refreshSeedCommentCaptcha
        val onSubmitComment = viewModel::submitSeedComment

        SeedDetailScreen(
            detailLoading = detailLoading,
            detail = detail,
            detailErrorMessage = detailErrorMessage,
            comments = comments,
            commentEmojiGroups = commentEmojiGroups,
            commentPage = commentPage,
            commentTotalPages = commentTotalPages,
            commentsLoading = commentsLoading,
            commentSubmitting = commentSubmitting,
            commentSubmitSuccessVersion = commentSubmitSuccessVersion,
            captchaEnabled = captchaEnabled,
            auditEnabled = auditEnabled,
            captchaBytes = captchaBytes,
            commentFeedback = commentFeedback,
            commentFeedbackIsError = commentFeedbackIsError,
            isLoggedIn = isLoggedIn,
            onRetry = onRetry,
            onOpenExternal = onOpenExternal,
            onLoadComments = onLoadComments,
            onLoadCommentsPage = onLoadCommentsPage,
            onRefreshCaptcha = onRefreshCaptcha,
            onSubmitComment = onSubmitComment,
        )
    }
}
