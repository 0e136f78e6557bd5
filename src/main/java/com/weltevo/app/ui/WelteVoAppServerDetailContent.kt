/*
 * Shows the detail page of one server by passing fields of the shared MainUiState into
 * ServerDetailScreen, and routes the screen's comment actions to MainViewModel. Every field is
 * read through state.value, so the screen recomposes with the latest detail, comment page and
 * captcha data whenever the state changes.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.weltevo.app.ui.screen.ServerDetailScreen

internal class WelteVoAppServerDetailContent(
    private val state: State<MainUiState>,
    private val viewModel: MainViewModel
) {
    @Composable
    operator fun invoke() {
        // A user counts as logged in only when the auth token is non-null and not blank.
        ServerDetailScreen(
            loading = state.value.detailLoading,
            detail = state.value.detailServer,
            comments = state.value.detailServerComments,
            commentEmojiGroups = state.value.commentEmojiGroups,
            commentPage = state.value.detailServerCommentPage,
            commentTotalPages = state.value.detailServerCommentTotalPages,
            commentsLoading = state.value.detailServerCommentsLoading,
            commentSubmitting = state.value.detailServerCommentSubmitting,
            commentSubmitSuccessVersion = state.value.detailServerCommentSubmitSuccessVersion,
            commentCaptchaEnabled = state.value.detailServerCaptchaEnabled,
            commentAuditEnabled = state.value.detailServerAuditEnabled,
            commentCaptchaImage = state.value.detailServerCaptchaBytes,
            commentFeedback = state.value.detailServerCommentFeedback,
            commentFeedbackIsError = state.value.detailServerCommentFeedbackIsError,
            isLoggedIn = !state.value.authToken.isNullOrBlank(),
            onRefresh = remember(state, viewModel) {
                {
                    // Prefer the positive record id, otherwise fall back to the positive server id
                    val serverId = state.value.detailServer?.server?.id?.takeIf { it > 0 } ?: state.value.detailServer?.server?.serverId?.takeIf { it > 0 }
                    // With id 0 and serverId 42, this loads page 1 of server 42. When neither
                    // value is positive, nothing is requested. The lambda reads state.value when
                    // it runs, not when it is remembered, so it uses the server shown at that
                    // moment.
                    if (serverId != null) viewModel.loadServerComments(serverId, page = 1)
                }
            },
            onPageChange = remember(state, viewModel) {
                { nextPage: Int ->
                    val serverId = state.value.detailServer?.server?.id?.takeIf { it > 0 } ?: state.value.detailServer?.server?.serverId?.takeIf { it > 0 }
                    // This uses the same id choice as refresh but passes the requested page as
                    // given, with no check against commentTotalPages.
                    if (serverId != null) viewModel.loadServerComments(serverId, page = nextPage)
                }
            },
            onRefreshCaptcha = remember(viewModel) { { viewModel.refreshServerCommentCaptcha() } },
            onSubmitComment = remember(viewModel) { { content, captchaCode, score -> viewModel.submitServerComment(content, captchaCode, score) } }
        )
    }
}
