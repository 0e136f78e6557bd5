/*
 * Generic serializable page: an item list plus Pagination, each defaulting when missing.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PagedResponse<T>(
    val items: List<T> = emptyList(),
    val pagination: Pagination = Pagination(),
)
