package com.weltevo.app.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class WelteVoRepository(
    private val api: ApiService,
) {
    /**
     * A null or blank token sends no Authorization header, so the profile is fetched anonymously
     * instead of with an empty "Bearer " value.
     */
    suspend fun fetchPublisherProfile(id: Int, token: String? = null): PublisherProfilePayload? =
        api.getPublisherProfile(id, token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }).data

    /**
     * True only when the response carries data and revoked is true; a missing data object counts
     * as not revoked.
     */
    suspend fun logout(token: String): Boolean =
        api.logout("Bearer $token").data?.revoked == true

    suspend fun fetchResourceComments(id: Int, page: Int = 1, perPage: Int = 20, token: String? = null): CommentListEnvelope {
        return api.getComments(
            type = "resource",
            id = id,
            page = page,
            perPage = perPage,
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )
    }

    /**
     * The type is trimmed and lowercased before sending, so " Seed " queries "seed".
     */
    suspend fun fetchCommentsByType(type: String, relId: Int, page: Int = 1, perPage: Int = 20, token: String? = null): CommentListEnvelope {
        return api.getComments(
            type = type.trim().lowercase(),
            id = relId,
            page = page,
            perPage = perPage,
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )
    }

    /**
     * Only resource comments send resourcePostType, defaulting to "none"; the other post methods
     * leave it to PostCommentRequest's default.
     */
    suspend fun postResourceComment(
        id: Int,
        content: String,
        captchaCode: String,
        token: String,
        parentId: Int? = null,
        resourcePostType: String = "none",
    ) = api.postComment(
        request = PostCommentRequest(
            type = "resource",
            relId = id,
            content = content,
            captchaCode = captchaCode,
            parentId = parentId,
            resourcePostType = resourcePostType,
        ),
        authorization = "Bearer $token",
    )

    suspend fun postSeedComment(
        id: Int,
        content: String,
        captchaCode: String,
        token: String,
        parentId: Int? = null,
    ) = api.postComment(
        request = PostCommentRequest(
            type = "seed",
            relId = id,
            content = content,
            captchaCode = captchaCode,
            parentId = parentId,
        ),
        authorization = "Bearer $token",
    )

    /**
     * A null or blank token still submits the rating, just without an Authorization header.
     */
    suspend fun submitResourceRating(id: Int, rating: Int, token: String?) =
        api.rateComment(
            request = RateCommentRequest(type = "resource", relId = id, rating = rating),
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )

    suspend fun fetchSkinComments(id: Int, page: Int = 1, perPage: Int = 20, token: String? = null): CommentListEnvelope {
        return api.getComments(
            type = "skin",
            id = id,
            page = page,
            perPage = perPage,
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )
    }

    suspend fun postSkinComment(id: Int, content: String, captchaCode: String, token: String, parentId: Int? = null) =
        api.postComment(
            request = PostCommentRequest(type = "skin", relId = id, content = content, captchaCode = captchaCode, parentId = parentId),
            authorization = "Bearer $token",
        )

    suspend fun fetchServerComments(id: Int, page: Int = 1, perPage: Int = 20, token: String? = null): CommentListEnvelope {
        return api.getComments(
            type = "server",
            id = id,
            page = page,
            perPage = perPage,
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )
    }

    suspend fun postServerComment(id: Int, content: String, captchaCode: String, token: String, parentId: Int? = null) =
        api.postComment(
            request = PostCommentRequest(type = "server", relId = id, content = content, captchaCode = captchaCode, parentId = parentId),
            authorization = "Bearer $token",
        )

    suspend fun fetchArticleComments(id: Int, page: Int = 1, perPage: Int = 20, token: String? = null): CommentListEnvelope {
        return api.getComments(
            type = "article",
            id = id,
            page = page,
            perPage = perPage,
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )
    }

    suspend fun postArticleComment(id: Int, content: String, captchaCode: String, token: String, parentId: Int? = null) =
        api.postComment(
            request = PostCommentRequest(type = "article", relId = id, content = content, captchaCode = captchaCode, parentId = parentId),
            authorization = "Bearer $token",
        )

    /**
     * Unlike the fetch calls, the token is sent as given here, even when blank.
     */
    suspend fun deleteComment(commentId: Int, token: String): CommentDeleteResponse =
        api.deleteComment(id = commentId, authorization = "Bearer $token")

    suspend fun fetchMyComments(token: String, page: Int = 1, perPage: Int = 20): UserCommentEnvelope =
        api.getMyComments(page = page, perPage = perPage, authorization = "Bearer $token")

    /**
     * Notifications page 10 per request by default, while the comment lists use 20.
     */
    suspend fun fetchNotifications(token: String, page: Int = 1, perPage: Int = 10): AppNotificationEnvelope =
        api.getNotifications(page = page, perPage = perPage, authorization = "Bearer $token")

    /**
     * False whenever the response has no data or updated is not true, so a caller cannot tell a
     * failed request from an unchanged one.
     */
    suspend fun markNotificationRead(token: String, id: Int): Boolean =
        api.markNotificationRead(
            request = NotificationReadRequest(id = id),
            authorization = "Bearer $token",
        ).data?.updated == true

    suspend fun markAllNotificationsRead(token: String): Boolean =
        api.markAllNotificationsRead(authorization = "Bearer $token").data?.updated == true

    /**
     * Malformed JSON makes parseToJsonElement throw to the caller; only valid JSON that is not an
     * object gets the fallback payload below.
     */
    internal fun parseServerStatusPayload(
        body: String,
        address: String,
        edition: String,
    ): ServerStatusPayload {
        // A body that is not a JSON object yields an offline payload carrying an error message.
        val root = Json.parseToJsonElement(body) as? JsonObject
            ?: return ServerStatusPayload(
                address = address,
                edition = edition,
                errorMessage = "服务器状态返回格式异常",
            )

        // address and edition always echo the caller's values, never the body's, so the result
        // names the server that was asked about.
        return ServerStatusPayload(
            online = root["online"].asBoolean(),
            host = root["host"].asString(),
            port = root["port"].asInt(),
            address = address,
            ipAddress = root["ip_address"].asString(),
            edition = edition,
            srvRecord = root["srv_record"]
                ?.jsonObjectOrNull()
                ?.let { node ->
                    ServerStatusSrvRecord(
                        host = node["host"].asString(),
                        port = node["port"].asInt(),
                    )
                },
            version = root["version"].asReadableText(),
            protocol = root["protocol"].asIntOrNull(),
            playersOnline = root["players_online"].asInt(),
            playersMax = root["players_max"].asInt(),
            playerNames = root["player_names"].asStringList(),
            motdLines = root["motd_lines"].asStringList(),
            favicon = root["favicon"].asString(),
            software = root["software"].asString(),
            map = root["map"].asString(),
            gamemode = root["gamemode"].asString(),
            latency = root["latency"].asIntOrNull(),
            retrievedAt = root["retrieved_at"].asLong(),
            expiresAt = root["expires_at"].asLong(),
            errorMessage = root["error_message"].asStringOrNull(),
        )
    }
}
