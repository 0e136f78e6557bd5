package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.fetchCommentCaptcha
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads [page] of article [articleId]'s comments with their settings (captcha, audit, emojis). An
 * answer for an article no longer shown is dropped.
 */
fun MainViewModel.loadArticleComments(articleId: Int, page: Int) {
    _uiState.update { it.copy(detailArticleCommentsLoading = true) }
    fun MainUiState.showsArticle() = (detailArticle?.id ?: articleId) == articleId
    viewModelScope.launch {
        runCatching { repository.fetchArticleComments(articleId, page, token = _uiState.value.authToken) }
            .onSuccess { envelope ->
                val meta = envelope.meta
                _uiState.update { state ->
                    if (!state.showsArticle()) return@update state
                    state.copy(
                        detailArticleComments = envelope.data.data,
                        detailArticleCommentPage = envelope.data.currentPage,
                        detailArticleCommentTotalPages = envelope.data.lastPage.coerceAtLeast(1),
                        detailArticleCommentsLoading = false,
                        detailArticleCaptchaEnabled = meta.captchaEnabled,
                        detailArticleAuditEnabled = meta.auditEnabled,
                        commentEmojiGroups = if (meta.emojiEnabled) meta.emojiGroups else emptyList(),
                    )
                }
                if (meta.captchaEnabled && meta.captchaType == "image") refreshArticleCommentCaptcha()
            }
            .onFailure { error ->
                _uiState.update { state ->
                    if (!state.showsArticle()) return@update state
                    state.copy(detailArticleCommentsLoading = false)
                }
                failArticleComment(resolveUiErrorMessage(error, "评论加载失败，请稍后重试"))
            }
    }
}

/** Fetches a new captcha picture for the article comment editor. */
fun MainViewModel.refreshArticleCommentCaptcha() {
    viewModelScope.launch {
        runCatching { repository.fetchCommentCaptcha() }
            .onSuccess { bytes -> _uiState.update { it.copy(detailArticleCaptchaBytes = bytes) } }
            .onFailure { failArticleComment(resolveUiErrorMessage(it, "验证码加载失败，请稍后重试")) }
    }
}

/**
 * Posts [content] on the shown article as a reply to [parentId] (null: a new comment) with the
 * captcha ticket or code [captchaCode]. A logged-out user, an empty text or a missing captcha is
 * told so without a request. On success the editor is reset through the success version and the
 * first page reloads.
 */
fun MainViewModel.submitArticleComment(content: String, captchaCode: String, parentId: Int?) {
    val state = _uiState.value
    val articleId = state.detailArticle?.id ?: return
    val token = state.authToken?.takeIf { it.isNotBlank() }
    val text = content.trim()
    val problem = when {
        token == null -> "请先登录后再发表评论"
        text.isEmpty() -> "评论内容不能为空"
        state.detailArticleCaptchaEnabled && captchaCode.isBlank() -> "请先完成验证"
        else -> null
    }
    if (problem != null || token == null) return failArticleComment(problem.orEmpty())
    _uiState.update { it.copy(detailArticleCommentSubmitting = true, detailArticleCommentFeedback = null) }
    viewModelScope.launch {
        runCatching { repository.postArticleComment(articleId, text, captchaCode, token, parentId) }
            .onSuccess { response ->
                if (!response.success) return@onSuccess failArticleComment(response.message.ifBlank { "评论发送失败，请稍后重试" })
                _uiState.update {
                    it.copy(
                        detailArticleCommentSubmitting = false,
                        detailArticleCommentSubmitSuccessVersion = it.detailArticleCommentSubmitSuccessVersion + 1,
                        detailArticleCommentFeedback = response.message.ifBlank { "评论已发布" },
                        detailArticleCommentFeedbackIsError = false,
                    )
                }
                loadArticleComments(articleId, 1)
            }
            .onFailure { error -> failArticleComment(parseApiErrorMessage(error, "评论发送失败，请稍后重试")) }
    }
}

/** Deletes the logged-in user's comment [commentId] (with its replies) and reloads the shown page. */
fun MainViewModel.deleteArticleComment(commentId: Int) {
    val state = _uiState.value
    val articleId = state.detailArticle?.id ?: return
    val token = state.authToken?.takeIf { it.isNotBlank() } ?: return failArticleComment("请先登录后再删除评论")
    viewModelScope.launch {
        runCatching { repository.deleteComment(commentId, token) }
            .onSuccess { response ->
                if (!response.success) return@onSuccess failArticleComment(response.message.ifBlank { "删除失败，请稍后重试" })
                _uiState.update { it.copy(detailArticleCommentFeedback = response.message.ifBlank { "评论已删除" }, detailArticleCommentFeedbackIsError = false) }
                loadArticleComments(articleId, _uiState.value.detailArticleCommentPage)
            }
            .onFailure { error -> failArticleComment(parseApiErrorMessage(error, "删除失败，请稍后重试")) }
    }
}

/** Ends a comment or captcha step with [message] shown as an error. */
private fun MainViewModel.failArticleComment(message: String) {
    _uiState.update {
        it.copy(detailArticleCommentSubmitting = false, detailArticleCommentFeedback = message, detailArticleCommentFeedbackIsError = true)
    }
}
