/*
 * Holds a decoded skin detail: an absent skin stays null, and an absent hot_items becomes an empty
 * list, decoded through a custom list serializer.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SkinDetailPayload(
    val skin: SkinItem? = null,
    @SerialName("hot_items")
    @Serializable(with = FlexibleSkinItemListSerializer::class)
    val hotItems: List<SkinItem> = emptyList(),
)
