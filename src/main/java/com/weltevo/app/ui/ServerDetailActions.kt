package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.ServerDetailPayload
import com.weltevo.app.data.fetchCommentCaptcha
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong

/** Counts server comment-list requests, so only the newest one's answer is shown. */
private val serverCommentsRequestVersion = AtomicLong()

/** The shown server's id: its listing id, else its server id (null when neither is positive). */
private fun MainUiState.shownServerId(): Int? =
    detailServer?.server?.id?.takeIf { it > 0 } ?: detailServer?.server?.serverId?.takeIf { it > 0 }

/** Shows server [id] (through the one-hour detail cache); another server's data is cleared first. */
fun MainViewModel.loadServerDetail(id: Int) {
    val version = detailRequestVersion.incrementAndGet()
    _uiState.update { it.copy(detailLoading = true, detailServer = it.detailServer?.takeIf { shown -> shown.server.id == id }) }
    viewModelScope.launch {
        runCatching { loadDetailThroughCache("server", id, ServerDetailPayload.serializer()) { repository.fetchServerDetail(id) } }
            .onSuccess { payload ->
                _uiState.update { if (detailRequestVersion.get() != version) it else it.copy(detailLoading = false, detailServer = payload ?: it.detailServer) }
            }
            .onFailure { error ->
                if (detailRequestVersion.get() != version) return@onFailure
                _uiState.update { it.copy(detailLoading = false, errorMessage = resolveUiErrorMessage(error, "服务器详情加载失败，请稍后重试")) }
            }
    }
}

/**
 * Loads [page] of server [serverId]'s comments with their settings (captcha, audit, emojis). An
 * answer overtaken by a newer request is dropped.
 */
fun MainViewModel.loadServerComments(serverId: Int, page: Int) {
    val version = serverCommentsRequestVersion.incrementAndGet()
    _uiState.update { it.copy(detailServerCommentsLoading = true) }
    viewModelScope.launch {
        runCatching { repository.fetchServerComments(serverId, page, token = _uiState.value.authToken) }
            .onSuccess { envelope ->
                val meta = envelope.meta
                _uiState.update { state ->
                    if (serverCommentsRequestVersion.get() != version) return@update state
                    state.copy(
                        detailServerComments = envelope.data.data,
                        detailServerCommentPage = envelope.data.currentPage,
                        detailServerCommentTotalPages = envelope.data.lastPage.coerceAtLeast(1),
                        detailServerCommentsLoading = false,
                        detailServerCaptchaEnabled = meta.captchaEnabled,
                        detailServerAuditEnabled = meta.auditEnabled,
                        commentEmojiGroups = if (meta.emojiEnabled) meta.emojiGroups else emptyList(),
                    )
                }
                if (meta.captchaEnabled && meta.captchaType == "image") refreshServerCommentCaptcha()
            }
            .onFailure { error ->
                if (serverCommentsRequestVersion.get() == version) failServerComment(resolveUiErrorMessage(error, "评论加载失败，请稍后重试"))
            }
    }
}

/** Fetches a new captcha picture for the server comment editor. */
fun MainViewModel.refreshServerCommentCaptcha() {
    viewModelScope.launch {
        runCatching { repository.fetchCommentCaptcha() }
            .onSuccess { bytes -> _uiState.update { it.copy(detailServerCaptchaBytes = bytes) } }
            .onFailure { failServerComment(resolveUiErrorMessage(it, "验证码加载失败，请稍后重试")) }
    }
}

/**
 * Posts [content] on the shown server, as a reply to comment [parentId] (null: a new comment), with
 * the captcha ticket or code [captchaCode]. A logged-out user, an empty text or a missing captcha
 * is told so without a request. Success bumps the success version, which resets the editor and
 * reloads the comments.
 */
fun MainViewModel.submitServerComment(content: String, captchaCode: String, parentId: Int?) {
    val state = _uiState.value
    val serverId = state.shownServerId() ?: return
    val token = state.authToken?.takeIf { it.isNotBlank() }
    val text = content.trim()
    val problem = when {
        token == null -> "请先登录后再发表评论"
        text.isEmpty() -> "评论内容不能为空"
        state.detailServerCaptchaEnabled && captchaCode.isBlank() -> "请先完成验证"
        else -> null
    }
    if (problem != null || token == null) return failServerComment(problem.orEmpty())
    _uiState.update { it.copy(detailServerCommentSubmitting = true, detailServerCommentFeedback = null) }
    viewModelScope.launch {
        runCatching { repository.postServerComment(serverId, text, captchaCode, token, parentId) }
            .onSuccess { response ->
                if (!response.success) return@onSuccess failServerComment(response.message.ifBlank { "评论发送失败，请稍后重试" })
                _uiState.update {
                    it.copy(
                        detailServerCommentSubmitting = false,
                        detailServerCommentSubmitSuccessVersion = it.detailServerCommentSubmitSuccessVersion + 1,
                        detailServerCommentFeedback = response.message.ifBlank { if (response.status == "pending") "评论已提交，审核通过后公开" else "评论已发布" },
                        detailServerCommentFeedbackIsError = false,
                    )
                }
            }
            .onFailure { error ->
                failServerComment(parseApiErrorMessage(error, "评论发送失败，请稍后重试"))
            }
    }
}

/** Ends a comment or captcha step with [message] shown as an error. */
private fun MainViewModel.failServerComment(message: String) {
    _uiState.update {
        it.copy(
            detailServerCommentsLoading = false,
            detailServerCommentSubmitting = false,
            detailServerCommentFeedback = message,
            detailServerCommentFeedbackIsError = true,
        )
    }
}
