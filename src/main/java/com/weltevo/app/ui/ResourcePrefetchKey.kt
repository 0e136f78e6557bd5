/*
 * Value-equal key over page, filters and sort, where only sort and page cannot be null.
 */
package com.weltevo.app.ui

internal data class ResourcePrefetchKey(
    val page: Int,
    val type: String?,
    val platform: String?,
    val keyword: String?,
    val sort: String
)
