/*
 * Serializable bundle of a server's address, HTML introduction, online, version, type and related
 * details.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON lacking a key still decodes; the "introduction_html" key
 * fills introductionHtml.
 */
@Serializable
data class ServerDetailInfo(
    val address: ServerAddress = ServerAddress(),
    @SerialName("introduction_html")
    val introductionHtml: String = "",
    val online: ServerOnline = ServerOnline(),
    val version: ServerVersionGroup = ServerVersionGroup(),
    val type: ServerTypeGroup = ServerTypeGroup(),
    val related: ServerRelated = ServerRelated()
)
