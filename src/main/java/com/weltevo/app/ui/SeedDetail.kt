package com.weltevo.app.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.SeedItem
import com.weltevo.app.data.fetchCommentCaptcha
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Opens [seed]'s detail page and loads the seed and the first page of its comments. */
internal fun openSeed(viewModel: MainViewModel, detail: MutableState<InAppDetail?>, seed: SeedItem) {
    detail.value = InAppDetail.Seed(seed.id)
    viewModel.loadSeedDetail(seed.id)
    viewModel.loadSeedComments(seed.id, 1)
}

/**
 * Shows seed [id] (through the one-hour detail cache); another seed's data and comments are
 * cleared first. A failure sets the detail's error message.
 */
fun MainViewModel.loadSeedDetail(id: Int) {
    val version = detailRequestVersion.incrementAndGet()
    _uiState.update {
        val shown = it.seedLibrary.detail?.takeIf { seed -> seed.id == id }
        it.copy(
            seedLibrary = it.seedLibrary.copy(
                detail = shown,
                detailLoading = true,
                detailErrorMessage = null,
                comments = if (shown == null) emptyList() else it.seedLibrary.comments,
            ),
        )
    }
    viewModelScope.launch {
        runCatching { loadDetailThroughCache("seed", id, SeedItem.serializer()) { repository.fetchSeedDetail(id) } }
            .onSuccess { seed ->
                if (detailRequestVersion.get() != version) return@onSuccess
                _uiState.update {
                    it.copy(
                        seedLibrary = it.seedLibrary.copy(
                            detail = seed ?: it.seedLibrary.detail,
                            detailLoading = false,
                            detailErrorMessage = if (seed == null) "种子不存在或已下架" else null,
                        ),
                    )
                }
            }
            .onFailure { error ->
                if (detailRequestVersion.get() != version) return@onFailure
                _uiState.update {
                    it.copy(seedLibrary = it.seedLibrary.copy(detailLoading = false, detailErrorMessage = resolveUiErrorMessage(error, "种子详情加载失败，请稍后重试")))
                }
            }
    }
}

/**
 * Loads [page] of seed [seedId]'s comments with their settings (captcha, audit, emojis). An answer
 * for a seed no longer shown is dropped.
 */
fun MainViewModel.loadSeedComments(seedId: Int, page: Int) {
    _uiState.update { it.copy(seedLibrary = it.seedLibrary.copy(commentsLoading = true)) }
    fun MainUiState.showsSeed() = (seedLibrary.detail?.id ?: seedId) == seedId
    viewModelScope.launch {
        runCatching { repository.fetchCommentsByType("seed", seedId, page, token = _uiState.value.authToken) }
            .onSuccess { envelope ->
                val meta = envelope.meta
                _uiState.update { state ->
                    if (!state.showsSeed()) return@update state
                    state.copy(
                        seedLibrary = state.seedLibrary.copy(
                            comments = envelope.data.data,
                            commentPage = envelope.data.currentPage,
                            commentTotalPages = envelope.data.lastPage.coerceAtLeast(1),
                            commentsLoading = false,
                            captchaEnabled = meta.captchaEnabled,
                            auditEnabled = meta.auditEnabled,
                        ),
                        commentEmojiGroups = if (meta.emojiEnabled) meta.emojiGroups else emptyList(),
                    )
                }
                if (meta.captchaEnabled && meta.captchaType == "image") refreshSeedCommentCaptcha()
            }
            .onFailure { error ->
                _uiState.update { state ->
                    if (!state.showsSeed()) return@update state
                    state.copy(seedLibrary = state.seedLibrary.copy(commentsLoading = false))
                }
                failSeedComment(resolveUiErrorMessage(error, "评论加载失败，请稍后重试"))
            }
    }
}

/** Fetches a new captcha picture for the seed comment editor. */
fun MainViewModel.refreshSeedCommentCaptcha() {
    viewModelScope.launch {
        runCatching { repository.fetchCommentCaptcha() }
            .onSuccess { bytes -> _uiState.update { it.copy(seedLibrary = it.seedLibrary.copy(captchaBytes = bytes)) } }
            .onFailure { failSeedComment(resolveUiErrorMessage(it, "验证码加载失败，请稍后重试")) }
    }
}

/**
 * Posts [content] on the shown seed as a reply to [parentId] (null: a new comment) with the
 * captcha ticket or code [captchaCode]. A logged-out user, an empty text or a missing captcha is
 * told so without a request. On success the editor is reset through the success version and the
 * first page reloads.
 */
fun MainViewModel.submitSeedComment(content: String, captchaCode: String, parentId: Int?) {
    val state = _uiState.value
    val seedId = state.seedLibrary.detail?.id ?: return
    val token = state.authToken?.takeIf { it.isNotBlank() }
    val text = content.trim()
    val problem = when {
        token == null -> "请先登录后再发表评论"
        text.isEmpty() -> "评论内容不能为空"
        state.seedLibrary.captchaEnabled && captchaCode.isBlank() -> "请先完成验证"
        else -> null
    }
    if (problem != null || token == null) return failSeedComment(problem.orEmpty())
    _uiState.update { it.copy(seedLibrary = it.seedLibrary.copy(commentSubmitting = true, commentFeedback = null)) }
    viewModelScope.launch {
        runCatching { repository.postSeedComment(seedId, text, captchaCode, token, parentId) }
            .onSuccess { response ->
                if (!response.success) return@onSuccess failSeedComment(response.message.ifBlank { "评论发送失败，请稍后重试" })
                _uiState.update {
                    it.copy(
                        seedLibrary = it.seedLibrary.copy(
                            commentSubmitting = false,
                            commentSubmitSuccessVersion = it.seedLibrary.commentSubmitSuccessVersion + 1,
                            commentFeedback = response.message.ifBlank { "评论已发布" },
                            commentFeedbackIsError = false,
                        ),
                    )
                }
                loadSeedComments(seedId, 1)
            }
            .onFailure { error -> failSeedComment(parseApiErrorMessage(error, "评论发送失败，请稍后重试")) }
    }
}

/** Ends a comment or captcha step with [message] shown as an error. */
private fun MainViewModel.failSeedComment(message: String) {
    _uiState.update {
        it.copy(seedLibrary = it.seedLibrary.copy(commentSubmitting = false, commentFeedback = message, commentFeedbackIsError = true))
    }
}
