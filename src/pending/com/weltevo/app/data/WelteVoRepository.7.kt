/*
 * Wraps ApiService calls for resources, comments, skins and likes in suspend functions that each
 * make one request and return the response's data field. Methods that act for a user take the raw
 * token and send it as "Bearer " plus the token. The repository keeps no state besides the api, so
 * its calls need no set order. Missing data becomes null, an empty list, false or zero, depending
 * on the method.
 */
package com.weltevo.app.data

/**
 * Holds a captcha challenge token and nonce, plus flags for which login and registration methods
 * are enabled.
 */
data class LoginMeta(
    val captchaChallengeToken: String?,
    val captchaChallengeNonce: String?,
    val passwordCaptchaRequired: Boolean,
    val emailLoginEnabled: Boolean,
    val phoneLoginEnabled: Boolean,
    val emailRegisterEnabled: Boolean,
    val phoneRegisterEnabled: Boolean
)

class WelteVoRepository(
    private val api: ApiService
) {
    suspend fun fetchResourceDetailById(id: Int): ResourceItem? {
        val response = api.getResourceById(id)
        // Returns null when either data or its resource is absent.
        return response.data?.resource
    }

    suspend fun fetchComments(resourceId: Int): List<CommentItem> {
        return api.getComments(resourceId).data.orEmpty()
    }

    suspend fun createComment(resourceId: Int, token: String, content: String, parentId: Int?): CommentItem? {
        val response = api.createComment(
            CommentCreateRequest(
                target_type = "resource",
                target_id = resourceId,
                content = content,
                parent_id = parentId
            ),
            "Bearer $token"
        )
        return response.data
    }

    suspend fun toggleCommentLike(commentId: Int, token: String): Map<String, Any>? {
        val response = api.toggleCommentLike(commentId, "Bearer $token")
        return response.data
    }

    suspend fun fetchSkinDetail(id: Int): SkinItem? {
        return api.getSkinById(id).data
    }

    suspend fun toggleResourceLike(resourceId: Int, token: String): Map<String, Any>? {
        val response = api.toggleResourceLike(resourceId, "Bearer $token")
        return response.data
    }

    suspend fun checkResourceLiked(resourceId: Int, token: String): Boolean {
        // Missing data counts as not liked.
        return api.checkResourceLiked(resourceId, "Bearer $token").data ?: false
    }

    suspend fun toggleSkinLike(skinId: Int, token: String): Map<String, Any>? {
        val response = api.toggleSkinLike(skinId, "Bearer $token")
        return response.data
    }

    suspend fun checkSkinLiked(skinId: Int, token: String): Boolean {
        return api.checkSkinLiked(skinId, "Bearer $token").data ?: false
    }

    suspend fun getSkinLikeCount(skinId: Int): Int {
        // Missing data or a missing like_count key gives 0.
        return api.getSkinLikeCount(skinId).data?.get("like_count")?.toInt() ?: 0
    }

    suspend fun updateSkinLicense(skinId: Int, license: String, token: String): Map<String, Any>? {
        val response = api.updateSkinLicense(skinId, SkinLicenseUpdateRequest(license), "Bearer $token")
        return response.data
    }
}
