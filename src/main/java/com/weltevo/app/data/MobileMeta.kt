/*
 * Describes a serializable record of four lists of categories and key-label pairs, each read and
 * written through the custom list serializer named on its field.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each snake_case JSON key maps to a camelCase property, and a key missing from the input decodes
 * to an empty list instead of failing.
 */
@Serializable
data class MobileMeta(
    @Serializable(with = FlexibleResourceCategoryListSerializer::class)
    @SerialName("resource_categories") val resourceCategories: List<ResourceCategory> = emptyList(),
    @Serializable(with = FlexibleKeyLabelListSerializer::class)
    @SerialName("article_categories") val articleCategories: List<KeyLabel> = emptyList(),
    @Serializable(with = FlexibleKeyLabelListSerializer::class)
    @SerialName("skin_types") val skinTypes: List<KeyLabel> = emptyList(),
    @Serializable(with = FlexibleKeyLabelListSerializer::class)
    @SerialName("resource_platforms") val resourcePlatforms: List<KeyLabel> = emptyList(),
)
