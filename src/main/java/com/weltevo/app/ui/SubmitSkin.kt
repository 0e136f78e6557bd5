package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.UploadImagePayload
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Uploads the skin PNG [imageUpload] named [name] for review. A logged-out user, a blank name or a
 * missing file is told so without a request; otherwise the progress shows while it uploads, then
 * the server's audit state, or the server's message when it refuses the file.
 */
fun MainViewModel.submitSkin(name: String, imageUpload: UploadImagePayload?) {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() }
    val problem = when {
        token == null -> "请先登录后再上传皮肤"
        name.isBlank() -> "请填写皮肤名称"
        imageUpload == null || imageUpload.bytes.isEmpty() -> "请选择皮肤 PNG 文件"
        else -> null
    }
    if (problem != null || token == null || imageUpload == null) {
        _uiState.update { it.copy(skinPublishFeedback = problem, skinPublishFeedbackIsError = true, skinPublishAuditStatus = null) }
        return
    }
    _uiState.update {
        it.copy(
            skinPublishSubmitting = true,
            skinPublishProgress = "正在上传皮肤文件…",
            skinPublishAuditStatus = null,
            skinPublishFeedback = null,
            skinPublishFeedbackIsError = false,
        )
    }
    viewModelScope.launch {
        runCatching { repository.createSkinSubmission(name.trim(), imageUpload, token) }
            .onSuccess { payload ->
                val status = payload?.audit?.status.orEmpty().ifBlank { "pending" }
                _uiState.update {
                    it.copy(
                        skinPublishSubmitting = false,
                        skinPublishProgress = null,
                        skinPublishAuditStatus = status,
                        skinPublishFeedback = if (status == "approved") "皮肤发布成功" else "皮肤上传成功，正在等待管理员审核",
                    )
                }
            }
            .onFailure { error ->
                val message = parseApiErrorMessage(error, "皮肤上传失败，请稍后重试")
                _uiState.update {
                    it.copy(skinPublishSubmitting = false, skinPublishProgress = null, skinPublishFeedback = message, skinPublishFeedbackIsError = true)
                }
            }
    }
}

/** Hides the upload's result message and audit state. */
fun MainViewModel.clearSkinPublishFeedback() {
    _uiState.update { it.copy(skinPublishFeedback = null, skinPublishFeedbackIsError = false, skinPublishAuditStatus = null, skinPublishProgress = null) }
}
