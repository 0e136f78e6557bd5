/*
 * Serializable id-and-version pair, where fields absent from JSON fall back to the declared
 * defaults.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ResourceVersionRef(
    val id: Int = 0,
    val version: String = "",
)
