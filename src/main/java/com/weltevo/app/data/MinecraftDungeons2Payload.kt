/*
 * Defines the serializable shape of one decoded payload, pairing topic metadata with several
 * content lists.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input that lacks any key still decodes; filters, news and
 * tutorials go through custom list serializers instead of the generated ones.
 */
@Serializable
data class MinecraftDungeons2Payload(
    val topic: MinecraftDungeons2TopicMeta = MinecraftDungeons2TopicMeta(),
    @Serializable(with = FlexibleKeyLabelListSerializer::class)
    val filters: List<KeyLabel> = emptyList(),
    @Serializable(with = FlexibleArticleItemListSerializer::class)
    val news: List<ArticleItem> = emptyList(),
    @Serializable(with = FlexibleArticleItemListSerializer::class)
    val tutorials: List<ArticleItem> = emptyList(),
    val encyclopedia: List<MinecraftDungeons2KnowledgeItem> = emptyList(),
    val faqs: List<MinecraftDungeons2FaqItem> = emptyList(),
    val gallery: List<MinecraftDungeons2GalleryItem> = emptyList(),
)
