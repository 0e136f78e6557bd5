package com.weltevo.app.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Wraps ApiService calls, builds bearer headers and multipart parts, and returns only each
 * response's data, which may be null.
 */
class WelteVoRepository(
    private val api: ApiService
) {
    suspend fun createArticle(
        title: String,
        content: String,
        category: String,
        communitySubcategory: String?,
        coverImage: String?,
        coverUploads: List<UploadImagePayload>,
        token: String
    ): ArticleCreatePayload? {
        // The token is not checked here, so a blank token still yields "Bearer ".
        val authHeader = "Bearer $token"
        // At most six cover images are sent; empty uploads are skipped.
        val coverParts = coverUploads.take(6).mapIndexedNotNull { index, cover ->
            if (cover.bytes.isEmpty()) {
                null
            } else {
                // A blank MIME type falls back to image/jpeg. A malformed non-blank type makes
                // toMediaType throw.
                val mediaType = cover.mimeType.ifBlank { "image/jpeg" }.toMediaType()
                val requestBody = cover.bytes.toRequestBody(mediaType)
                // Index is the position in the original list, so skipping an empty upload leaves
                // gaps in default names, e.g. cover_1.jpg, cover_3.jpg.
                MultipartBody.Part.createFormData(
                    "cover_images[]",
                    cover.fileName.ifBlank { "cover_${index + 1}.jpg" },
                    requestBody
                )
            }
        }

        // Uploaded covers switch to the multipart call, and there the coverImage string is not
        // sent. Otherwise the plain call carries coverImage, with a blank value sent as null.
        return if (coverParts.isNotEmpty()) {
            api.createArticleWithCover(
                title = title.toRequestBody("text/plain".toMediaType()),
                content = content.toRequestBody("text/plain".toMediaType()),
                category = category.toRequestBody("text/plain".toMediaType()),
                communitySubcategory = communitySubcategory?.toRequestBody("text/plain".toMediaType()),
                coverImages = coverParts,
                authorization = authHeader
            ).data
        } else {
            api.createArticle(
                title = title,
                content = content,
                category = category,
                communitySubcategory = communitySubcategory,
                coverImage = coverImage?.takeIf { it.isNotBlank() },
                authorization = authHeader
            ).data
        }
    }

    suspend fun createBedrockMapResource(
        resourceId: Int? = null,
        title: String,
        description: String,
        type: String,
        platformIds: List<Int>,
        downloadLinks: List<DownloadLink>,
        coverUpload: UploadImagePayload?,
        galleryUploads: List<UploadImagePayload> = emptyList(),
        videoUrl: String? = null,
        token: String
    ): ResourceSubmissionPayload? {
        val authHeader = "Bearer $token"
        // Only a positive id refers to an existing resource to update.
        val resourceIdBody = resourceId
            ?.takeIf { it > 0 }
            ?.toString()
            ?.toRequestBody("text/plain".toMediaType())
        val coverPart = coverUpload
            ?.takeIf { it.bytes.isNotEmpty() }
            ?.let { cover ->
                val mediaType = cover.mimeType.ifBlank { "image/jpeg" }.toMediaType()
                MultipartBody.Part.createFormData(
                    "cover_image",
                    cover.fileName.ifBlank { "cover.jpg" },
                    cover.bytes.toRequestBody(mediaType)
                )
            }
        // Unlike article covers, gallery uploads have no count limit. Empty ones are dropped, and
        // default names keep the original index.
        val galleryParts = galleryUploads.mapIndexedNotNull { index, upload ->
            if (upload.bytes.isEmpty()) {
                null
            } else {
                val mediaType = upload.mimeType.ifBlank { "image/jpeg" }.toMediaType()
                MultipartBody.Part.createFormData(
                    "new_images[]",
                    upload.fileName.ifBlank { "gallery_${index + 1}.jpg" },
                    upload.bytes.toRequestBody(mediaType)
                )
            }
        }

        // Links and platform ids go as JSON text fields, e.g. platformIds [1, 2] becomes "[1,2]".
        return api.createResourceSubmission(
            id = resourceIdBody,
            title = title.toRequestBody("text/plain".toMediaType()),
            description = description.toRequestBody("text/plain".toMediaType()),
            type = type.toRequestBody("text/plain".toMediaType()),
            downloadLinks = Json.encodeToString(
                ListSerializer(DownloadLink.serializer()),
                downloadLinks
            ).toRequestBody("text/plain".toMediaType()),
            platforms = Json.encodeToString(
                ListSerializer(Int.serializer()),
                platformIds
            ).toRequestBody("text/plain".toMediaType()),
            videoUrl = videoUrl
                ?.trim()
                ?.takeIf { it.isNotBlank() }
                ?.toRequestBody("text/plain".toMediaType()),
            coverImage = coverPart,
            galleryImages = galleryParts,
            authorization = authHeader
        ).data
    }

    suspend fun fetchResourceDetail(id: Int): ResourceItem? = api.getResourceDetail(id).data

    suspend fun likeResource(id: Int, token: String?): LikeActionResponse? {
        // A null or blank token passes null instead of a bare "Bearer ".
        val authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        return api.likeResource(id, authorization = authorization).data
    }

    suspend fun downloadResource(id: Int): ResourceDownloadPayload? = api.downloadResource(id).data

    suspend fun fetchSkinDetail(id: Int, token: String? = null): SkinItem? {
        val authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        // Null when either the data or its skin is absent.
        return api.getSkinDetail(id, authorization = authorization).data?.skin
    }

    suspend fun createSkinSubmission(
        name: String,
        skinUpload: UploadImagePayload,
        token: String
    ): SkinSubmissionPayload? {
        val authHeader = "Bearer $token"
        // Skin bytes are sent even if empty, and the MIME type defaults to image/png.
        val mediaType = skinUpload.mimeType.ifBlank { "image/png" }.toMediaType()
        val skinPart = MultipartBody.Part.createFormData(
            "skin_file",
            skinUpload.fileName.ifBlank { "skin.png" },
            skinUpload.bytes.toRequestBody(mediaType)
        )

        return api.createSkinSubmission(
            name = name.toRequestBody("text/plain".toMediaType()),
            skinFile = skinPart,
            authorization = authHeader
        ).data
    }

}
