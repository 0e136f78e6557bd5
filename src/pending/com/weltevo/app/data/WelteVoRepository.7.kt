package com.weltevo.app.data

data class LoginMeta(
    val captchaChallengeToken: String?,
    val captchaChallengeNonce: String?,
    val passwordCaptchaRequired: Boolean,
    val emailLoginEnabled: Boolean,
    val phoneLoginEnabled: Boolean,
    val emailRegisterEnabled: Boolean,
    val phoneRegisterEnabled: Boolean
)

/**
 * Thin wrapper over ApiService. Each authenticated call prefixes the token with "Bearer ", so
 * callers pass the raw token; an already prefixed one would be sent as "Bearer Bearer …".
 */
class WelteVoRepository(
    private val api: ApiService
) {
    suspend fun fetchResourceDetailById(id: Int): ResourceItem? {
        val response = api.getResourceById(id)
        return response.data?.resource
    }

    suspend fun fetchComments(resourceId: Int): List<CommentItem> {
        // A null body yields an empty list, the same result as no comments.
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
        val response = api.toggleResourceDownload(resourceId, 1, "Bearer $token")
        return response.data
    }

    suspend fun checkResourceLiked(resourceId: Int, token: String): Boolean {
        // A null body counts as not liked, the same as an explicit false.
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
        // A missing body or a missing "like_count" key both read as 0, so callers cannot tell an
        // unknown count from zero likes.
        return api.getSkinLikeCount(skinId).data?.get("like_count")?.toInt() ?: 0
    }

    suspend fun updateSkinLicense(skinId: Int, license: String, token: String): Map<String, Any>? {
        val response = api.updateSkinLicense(skinId, SkinLicenseUpdateRequest(license), "Bearer $token")
        return response.data
    }

    suspend fun updateProfileBasic(token: String, username: String, nickname: String): ProfilePayload? {
        val response = api.updateProfile(
            ProfileUpdateRequest(
                username = username,
                nickname = nickname.trim(),
                display_name_mode = if (nickname.trim().isNotBlank()) "nickname" else "username"
            ),
            "Bearer $token"
        )
        return response.data
    }

    suspend fun sendProfilePhoneCode(token: String, phone: String): Boolean {
        val response = api.sendProfilePhoneCode(
            ProfilePhoneCodeRequest(phone = phone),
            "Bearer $token"
        )
        // True only when the server reports sent as exactly true; a null body or null flag gives
        // false.
        return response.data?.sent == true
    }

    suspend fun sendProfileEmailCode(token: String, email: String): Boolean {
        val response = api.sendProfileEmailCode(
            ProfileEmailCodeRequest(email = email),
            "Bearer $token"
        )
        return response.data?.sent == true
    }

    suspend fun updateProfileContact(
        token: String,
        email: String,
        phone: String,
        emailVerifyCode: String,
        phoneVerifyCode: String
    ): ProfilePayload? {
        val response = api.updateProfileContact(
            ProfileContactUpdateRequest(
                email = email,
                phone = phone,
                email_verify_code = emailVerifyCode,
                phone_verify_code = phoneVerifyCode
            ),
            "Bearer $token"
        )
        return response.data
    }

    suspend fun fetchFeedbackTickets(token: String): List<FeedbackTicket> {
        val response = api.getFeedbackTickets("Bearer $token")
        // A null body or null items both yield an empty list.
        return response.data?.items.orEmpty()
    }

    suspend fun fetchFeedbackTicket(token: String, id: Int): FeedbackTicket? {
        val response = api.getFeedbackTicket(id, "Bearer $token")
        return response.data?.ticket
    }

    suspend fun createFeedbackTicket(token: String, subject: String, message: String, priority: String): FeedbackTicket? {
        val response = api.createFeedbackTicket(
            FeedbackTicketCreateRequest(subject = subject, message = message, priority = priority),
            "Bearer $token"
        )
        return response.data?.ticket
    }

    suspend fun replyFeedbackTicket(token: String, id: Int, message: String): FeedbackTicket? {
        val response = api.replyFeedbackTicket(
            id,
            FeedbackTicketReplyRequest(message = message),
            "Bearer $token"
        )
        return response.data?.ticket
    }

    suspend fun deleteAccount(token: String, currentPassword: String, deleteRelatedData: Boolean): Boolean {
        val response = api.deleteAccount(
            AccountDeleteRequest(
                current_password = currentPassword,
                confirm_text = "\u5220\u9664\u6211\u7684\u8d26\u53f7",
                delete_related_data = deleteRelatedData
            ),
            "Bearer $token"
        )
        // True only when the server confirms deleted as exactly true; a null body or null flag
        // gives false.
        return response.data?.deleted == true
    }

    suspend fun fetchLikedResources(token: String, page: Int = 1, perPage: Int = 10): PagedResponse<ResourceItem> {
        val response = api.getLikedResources(page, perPage, "Bearer $token")
        // A null body becomes an empty default page instead of null, so callers never null-check.
        return response.data ?: PagedResponse()
    }

    suspend fun fetchLikedSkins(token: String, page: Int = 1, perPage: Int = 10): PagedResponse<SkinItem> {
        val response = api.getLikedSkins(page, perPage, "Bearer $token")
        return response.data ?: PagedResponse()
    }

}
