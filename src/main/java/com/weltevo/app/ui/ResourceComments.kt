package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.fetchCommentCaptcha
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong

/** Counts comment-list requests, so only the newest one's answer is shown. */
private val resourceCommentsRequestVersion = AtomicLong()

/**
 * Loads [page] of resource [resourceId]'s comments with their settings (captcha, audit, emojis)
 * and the rating summary. An answer for a resource no longer shown, or overtaken by a newer
 * request, is dropped.
 */
fun MainViewModel.loadResourceComments(resourceId: Int, page: Int) {
    val version = resourceCommentsRequestVersion.incrementAndGet()
    _uiState.update { it.copy(detailResourceCommentsLoading = true) }
    fun isLatest(state: MainUiState) =
        isLatestResourceCommentsRequest(state.detailResource?.id ?: resourceId, resourceId, resourceCommentsRequestVersion.get(), version)
    viewModelScope.launch {
        runCatching { repository.fetchResourceComments(resourceId, page, token = _uiState.value.authToken) }
            .onSuccess { envelope ->
                val meta = envelope.meta
                _uiState.update { state ->
                    if (!isLatest(state)) return@update state
                    state.copy(
                        detailResourceComments = envelope.data.data,
                        detailResourceCommentPage = envelope.data.currentPage,
                        detailResourceCommentTotalPages = envelope.data.lastPage.coerceAtLeast(1),
                        detailResourceCommentsLoading = false,
                        detailResourceCaptchaEnabled = meta.captchaEnabled,
                        detailResourceAuditEnabled = meta.auditEnabled,
                        commentEmojiGroups = if (meta.emojiEnabled) meta.emojiGroups else emptyList(),
                        detailResourceRatingSummary = meta.ratingSummary ?: state.detailResourceRatingSummary,
                        detailResourceMyRating = meta.myRating ?: 0,
                    )
                }
                if (meta.captchaEnabled && meta.captchaType == "image") refreshResourceCommentCaptcha()
            }
            .onFailure { error ->
                _uiState.update { state ->
                    if (!isLatest(state)) return@update state
                    state.copy(
                        detailResourceCommentsLoading = false,
                        detailResourceCommentFeedback = resolveUiErrorMessage(error, "评论加载失败，请稍后重试"),
                        detailResourceCommentFeedbackIsError = true,
                    )
                }
            }
    }
}

/** Fetches a new captcha picture for the resource comment editor. */
fun MainViewModel.refreshResourceCommentCaptcha() {
    viewModelScope.launch {
        runCatching { repository.fetchCommentCaptcha() }
            .onSuccess { bytes -> _uiState.update { it.copy(detailResourceCaptchaBytes = bytes) } }
            .onFailure { failResourceComment(resolveUiErrorMessage(it, "验证码加载失败，请稍后重试")) }
    }
}

/**
 * Posts [content] on the shown resource as a reply to [parentId] (null: a new comment of kind
 * [resourcePostType]) with the captcha ticket or code [captchaCode]. A logged-out user, an empty
 * text or a missing captcha is told so without a request. On success the editor is reset through
 * the success version and the first page reloads (a comment held for audit shows to its author).
 */
fun MainViewModel.submitResourceComment(content: String, captchaCode: String, parentId: Int?, resourcePostType: String) {
    val state = _uiState.value
    val resourceId = state.detailResource?.id ?: return
    val token = state.authToken?.takeIf { it.isNotBlank() }
    val text = content.trim()
    val problem = when {
        token == null -> "请先登录后再发表评论"
        text.isEmpty() -> "评论内容不能为空"
        state.detailResourceCaptchaEnabled && captchaCode.isBlank() -> "请先完成验证"
        else -> null
    }
    if (problem != null || token == null) return failResourceComment(problem.orEmpty())
    _uiState.update { it.copy(detailResourceCommentSubmitting = true, detailResourceCommentFeedback = null) }
    viewModelScope.launch {
        runCatching {
            repository.postResourceComment(resourceId, text, captchaCode, token, parentId, if (parentId == null) resourcePostType else "none")
        }.onSuccess { response ->
            if (!response.success) return@onSuccess failResourceComment(response.message.ifBlank { "评论发送失败，请稍后重试" })
            _uiState.update {
                it.copy(
                    detailResourceCommentSubmitting = false,
                    detailResourceCommentSubmitSuccessVersion = it.detailResourceCommentSubmitSuccessVersion + 1,
                    detailResourceCommentFeedback = response.message.ifBlank { if (response.status == "pending") "评论已提交，审核通过后公开" else "评论已发布" },
                    detailResourceCommentFeedbackIsError = false,
                )
            }
            loadResourceComments(resourceId, 1)
        }.onFailure { error ->
            failResourceComment(parseApiErrorMessage(error, "评论发送失败，请稍后重试"))
        }
    }
}

/** Rates the shown resource 1-5 as the logged-in user and shows the new summary. */
fun MainViewModel.submitResourceRating(rating: Int) {
    val state = _uiState.value
    val resourceId = state.detailResource?.id ?: return
    val token = state.authToken?.takeIf { it.isNotBlank() } ?: return failResourceComment("请先登录后再评分")
    if (rating !in 1..5) return
    _uiState.update { it.copy(detailResourceRatingSubmitting = true) }
    viewModelScope.launch {
        runCatching { repository.submitResourceRating(resourceId, rating, token) }
            .onSuccess { response ->
                val data = response.data
                if (!response.success || data == null) return@onSuccess failResourceComment(response.message.ifBlank { "评分失败，请稍后重试" })
                _uiState.update {
                    it.copy(
                        detailResourceRatingSubmitting = false,
                        detailResourceRatingSummary = data.summary,
                        detailResourceMyRating = data.myRating,
                        detailResourceCommentFeedback = response.message.ifBlank { "评分成功" },
                        detailResourceCommentFeedbackIsError = false,
                    )
                }
            }
            .onFailure { error -> failResourceComment(resolveUiErrorMessage(error, "评分失败，请稍后重试")) }
    }
}

/** Ends a comment, rating or captcha step with [message] shown as an error. */
private fun MainViewModel.failResourceComment(message: String) {
    _uiState.update {
        it.copy(
            detailResourceCommentSubmitting = false,
            detailResourceRatingSubmitting = false,
            detailResourceCommentFeedback = message,
            detailResourceCommentFeedbackIsError = true,
        )
    }
}
