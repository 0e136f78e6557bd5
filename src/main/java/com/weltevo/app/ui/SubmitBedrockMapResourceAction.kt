/*
 * Submits a map resource and mirrors its progress in the resourcePublish fields of _uiState. The
 * submitting flag, progress text and a provisional pending status are set first. Then the suspend
 * call to repository.createBedrockMapResource runs inside runCatching. Either branch clears the
 * flag and progress. Success stores the audit status and its message, and failure stores an error
 * message.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.DownloadLink
import com.weltevo.app.data.UploadImagePayload
import kotlinx.coroutines.flow.update
import retrofit2.HttpException

internal suspend fun MainViewModel.submitBedrockMapResourceAction(
    coverUpload: UploadImagePayload?,
    galleryUploads: List<UploadImagePayload>,
    resourceId: Int?,
    normalizedTitle: String,
    normalizedDescription: String,
    type: String,
    platformIds: List<Int>,
    normalizedLinks: List<DownloadLink>,
    videoUrl: String?,
    token: String
) {
    // Only non-empty images are uploaded, so only those are counted for the progress text.
    val uploadCount = (if (coverUpload?.bytes?.isNotEmpty() == true) 1 else 0) + galleryUploads.count { it.bytes.isNotEmpty() }
    // Example: a non-empty cover plus three gallery images, one of them empty, gives uploadCount
    // 3, so the progress text names 3 images.
    _uiState.update {
        it.copy(
            resourcePublishSubmitting = true,
            resourcePublishProgress =
                if (uploadCount > 0) "正在上传 $uploadCount 张图片和资源详情…" else "正在提交资源详情…",
            resourcePublishAuditStatus = "pending",
            resourcePublishFeedback = "正在提交，成功后将自动进入后台审核…",
            resourcePublishFeedbackIsError = false
        )
    }
    // Arguments are normalized here: a blank type becomes "map", and platform ids are deduplicated
    // before the first five are kept, so [3,3,1,2,4,5,6] sends [3,1,2,4,5]. Empty gallery images
    // are dropped, and a blank or whitespace-only video URL is sent as null.
    runCatching {
        repository.createBedrockMapResource(
            resourceId = resourceId,
            title = normalizedTitle,
            description = normalizedDescription,
            type = type.ifBlank { "map" },
            platformIds = platformIds.distinct().take(5),
            downloadLinks = normalizedLinks,
            coverUpload = coverUpload,
            galleryUploads = galleryUploads.filter { it.bytes.isNotEmpty() },
            videoUrl = videoUrl?.trim()?.ifBlank { null },
            token = token
        )
    }.onSuccess { payload ->
        val submissionStatus = payload?.audit?.statusLabel.orEmpty().ifBlank { "pending" }
        // A null payload or blank status label counts as "pending", and any label outside the
        // three known ones gets the generic saved message.
        val successMessage = when (submissionStatus) {
            "published" -> "资源发布成功"
            "rejected" -> "资源已保存，但 AI 图文审核未通过，请修改后重新提交"
            "pending" -> "资源投稿成功，正在等待管理员审核"
            else -> "资源已保存"
        }
        // The error flag is not touched here, so it keeps the false value set before the request.
        _uiState.update {
            it.copy(
                resourcePublishSubmitting = false,
                resourcePublishProgress = null,
                resourcePublishAuditStatus = submissionStatus,
                resourcePublishFeedback = successMessage
            )
        }
    }.onFailure { throwable ->
        val message = if (throwable is HttpException) {
            parseApiErrorMessage(throwable, "资源投稿失败，请稍后重试")
        } else {
            resolveUiErrorMessage(throwable, "资源投稿失败，请稍后重试")
        }
        // The audit status is cleared to null here, while success always stores a non-empty label.
        _uiState.update {
            it.copy(
                resourcePublishSubmitting = false,
                resourcePublishProgress = null,
                resourcePublishAuditStatus = null,
                resourcePublishFeedback = message,
                resourcePublishFeedbackIsError = true
            )
        }
    }
}
