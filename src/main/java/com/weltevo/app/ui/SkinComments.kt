package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.fetchCommentCaptcha
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong

/** Counts skin comment-list requests, so only the newest one's answer is shown. */
private val skinCommentsRequestVersion = AtomicLong()

/**
 * Loads [page] of skin [skinId]'s comments with their settings (captcha, audit, emojis). An answer
 * for a skin no longer shown, or overtaken by a newer request, is dropped.
 */
fun MainViewModel.loadSkinComments(skinId: Int, page: Int) {
    val version = skinCommentsRequestVersion.incrementAndGet()
    _uiState.update { it.copy(detailSkinCommentsLoading = true) }
    fun isLatest(state: MainUiState) =
        isLatestResourceCommentsRequest(state.detailSkin?.id ?: skinId, skinId, skinCommentsRequestVersion.get(), version)
    viewModelScope.launch {
        runCatching { repository.fetchSkinComments(skinId, page, token = _uiState.value.authToken) }
            .onSuccess { envelope ->
                val meta = envelope.meta
                _uiState.update { state ->
                    if (!isLatest(state)) return@update state
                    state.copy(
                        detailSkinComments = envelope.data.data,
                        detailSkinCommentPage = envelope.data.currentPage,
                        detailSkinCommentTotalPages = envelope.data.lastPage.coerceAtLeast(1),
                        detailSkinCommentsLoading = false,
                        detailSkinCaptchaEnabled = meta.captchaEnabled,
                        detailSkinAuditEnabled = meta.auditEnabled,
                        commentEmojiGroups = if (meta.emojiEnabled) meta.emojiGroups else emptyList(),
                    )
                }
                if (meta.captchaEnabled && meta.captchaType == "image") refreshSkinCommentCaptcha()
            }
            .onFailure { error ->
                _uiState.update { state ->
                    if (!isLatest(state)) return@update state
                    state.copy(detailSkinCommentsLoading = false)
                }
                failSkinComment(resolveUiErrorMessage(error, "评论加载失败，请稍后重试"))
            }
    }
}

/** Fetches a new captcha picture for the skin comment editor. */
fun MainViewModel.refreshSkinCommentCaptcha() {
    viewModelScope.launch {
        runCatching { repository.fetchCommentCaptcha() }
            .onSuccess { bytes -> _uiState.update { it.copy(detailSkinCaptchaBytes = bytes) } }
            .onFailure { failSkinComment(resolveUiErrorMessage(it, "验证码加载失败，请稍后重试")) }
    }
}

/**
 * Posts [content] on the shown skin as a reply to [parentId] (null: a new comment) with the captcha
 * ticket or code [captchaCode]. A logged-out user, an empty text or a missing captcha is told so
 * without a request. On success the editor is reset through the success version and the first
 * page reloads (a comment held for audit shows to its author).
 */
fun MainViewModel.submitSkinComment(content: String, captchaCode: String, parentId: Int?) {
    val state = _uiState.value
    val skinId = state.detailSkin?.id ?: return
    val token = state.authToken?.takeIf { it.isNotBlank() }
    val text = content.trim()
    val problem = when {
        token == null -> "请先登录后再发表评论"
        text.isEmpty() -> "评论内容不能为空"
        state.detailSkinCaptchaEnabled && captchaCode.isBlank() -> "请先完成验证"
        else -> null
    }
    if (problem != null || token == null) return failSkinComment(problem.orEmpty())
    _uiState.update { it.copy(detailSkinCommentSubmitting = true, detailSkinCommentFeedback = null) }
    viewModelScope.launch {
        runCatching { repository.postSkinComment(skinId, text, captchaCode, token, parentId) }
            .onSuccess { response ->
                if (!response.success) return@onSuccess failSkinComment(response.message.ifBlank { "评论发送失败，请稍后重试" })
                _uiState.update {
                    it.copy(
                        detailSkinCommentSubmitting = false,
                        detailSkinCommentSubmitSuccessVersion = it.detailSkinCommentSubmitSuccessVersion + 1,
                        detailSkinCommentFeedback = response.message.ifBlank { if (response.status == "pending") "评论已提交，审核通过后公开" else "评论已发布" },
                        detailSkinCommentFeedbackIsError = false,
                    )
                }
                loadSkinComments(skinId, 1)
            }
            .onFailure { error ->
                failSkinComment(parseApiErrorMessage(error, "评论发送失败，请稍后重试"))
            }
    }
}

/** Ends a comment or captcha step with [message] shown as an error. */
private fun MainViewModel.failSkinComment(message: String) {
    _uiState.update { it.copy(detailSkinCommentSubmitting = false, detailSkinCommentFeedback = message, detailSkinCommentFeedbackIsError = true) }
}
