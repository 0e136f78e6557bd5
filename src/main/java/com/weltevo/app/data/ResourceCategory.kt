/*
 * Serializable category carrying a list of leaf entries shaped like itself but without children.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Children go through a custom list serializer rather than the default one.
 */
@Serializable
data class ResourceCategory(
    val id: Int = 0,
    val name: String = "",
    val slug: String = "",
    @SerialName("group_name")
    val groupName: String = "",
    @Serializable(with = FlexibleResourceCategoryLeafListSerializer::class)
    val children: List<ResourceCategoryLeaf> = emptyList(),
)
