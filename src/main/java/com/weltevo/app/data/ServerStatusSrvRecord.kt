/*
 * Host and port pair; absent fields decode to empty host and 0.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ServerStatusSrvRecord(
    val host: String = "",
    val port: Int = 0,
)
