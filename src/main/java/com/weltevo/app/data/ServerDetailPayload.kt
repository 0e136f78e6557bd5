/*
 * Groups a server, its detail info and its stats into one serializable payload, with each part
 * defaulting to a fresh empty instance when absent from the input.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ServerDetailPayload(
    val server: ServerItem = ServerItem(),
    val detail: ServerDetailInfo = ServerDetailInfo(),
    val stats: ServerStats = ServerStats(),
)
