/*
 * Bundles a page number and its filters and sort into one value whose equality covers all five
 * fields.
 */
package com.weltevo.app.ui

internal data class ServerPrefetchKey(
    val page: Int,
    val keyword: String?,
    val type: String?,
    val version: String?,
    val sort: String
)
