/*
 * Serializable request body pairing an optional article with its audit information.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ArticleCreatePayload(
    val article: ArticleItem? = null,
    val audit: ArticleAuditInfo = ArticleAuditInfo(),
)
