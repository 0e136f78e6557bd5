/*
 * Serializable paging metadata; per_page and total_pages map from snake_case keys, and missing
 * fields take defaults.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Pagination(
    val page: Int = 1,
    @SerialName("per_page") val perPage: Int = 10,
    val total: Int = 0,
    @SerialName("total_pages") val totalPages: Int = 0,
)
