/*
 * Serializable publisher, group and website details tied to a server.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent JSON keys decode to null or empty strings.
 */
@Serializable
data class ServerRelated(
    val publisher: ResourcePublisher? = null,
    @SerialName("qq_group")
    val qqGroup: String = "",
    val website: String = "",
)
