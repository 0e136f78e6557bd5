package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.DownloadLink
import com.weltevo.app.data.UploadImagePayload
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Submits a resource for review (or, with [resourceId], the edit of a rejected one): the texts
 * trimmed, links without an address dropped. A logged-out user or a missing title, description or
 * link is told so without a request; otherwise [submitBedrockMapResourceAction] uploads it.
 */
fun MainViewModel.submitBedrockMapResource(
    resourceId: Int?,
    title: String,
    description: String,
    type: String,
    platformIds: List<Int>,
    downloadLinks: List<DownloadLink>,
    coverUpload: UploadImagePayload?,
    galleryUploads: List<UploadImagePayload>,
    videoUrl: String?,
) {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() }
    val links = downloadLinks.map { it.copy(url = it.url.trim(), note = it.note.trim()) }.filter { it.url.isNotEmpty() }
    val problem = when {
        token == null -> "请先登录后再投稿"
        title.isBlank() -> "请填写资源标题"
        description.isBlank() -> "请填写资源介绍"
        links.isEmpty() -> "请至少填写一个下载链接"
        else -> null
    }
    if (problem != null || token == null) {
        _uiState.update { it.copy(resourcePublishFeedback = problem, resourcePublishFeedbackIsError = true, resourcePublishAuditStatus = null) }
        return
    }
    viewModelScope.launch {
        submitBedrockMapResourceAction(
            coverUpload, galleryUploads, resourceId, title.trim(), description.trim(), type, platformIds, links, videoUrl, token,
        )
    }
}

/** Hides the submission's result message and audit state. */
fun MainViewModel.clearResourcePublishFeedback() {
    _uiState.update {
        it.copy(resourcePublishFeedback = null, resourcePublishFeedbackIsError = false, resourcePublishAuditStatus = null, resourcePublishProgress = null)
    }
}
