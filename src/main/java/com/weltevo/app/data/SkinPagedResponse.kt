/*
 * Holds one decoded page of skins, with an absent items list becoming empty and an absent
 * pagination becoming a default Pagination.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SkinPagedResponse(
    val items: List<SkinItem> = emptyList(),
    val pagination: Pagination = Pagination(),
)
