package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An article or community post. Every field has a default, so a payload missing any key still
 * decodes. status is the audit state number (as in ArticleAuditInfo), auditStatus its name, and an
 * isPinned above 0 pins the post; content is the excerpt, fullContent the whole text; likesCount
 * is the like count the detail page shows.
 */
@Serializable
data class ArticleItem(
    val id: Int = 0,
    @SerialName("user_id") val userId: Int = 0,
    val title: String = "",
    val slug: String = "",
    val category: String = "",
    @SerialName("community_subcategory") val communitySubcategory: String? = null,
    val content: String = "",
    @SerialName("full_content") val fullContent: String = "",
    val status: Int = 0,
    @SerialName("audit_status") val auditStatus: String = "",
    @SerialName("is_pinned") val isPinned: Int = 0,
    @SerialName("author_name") val authorName: String = "",
    @SerialName("author_avatar") val authorAvatar: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("likes_count") val likesCount: Int = 0,
)
