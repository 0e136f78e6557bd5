/*
 * Counters nested in a publisher profile payload; any missing JSON key decodes as zero.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PublisherStats(
    val resources: Int = 0,
    val skins: Int = 0,
    val followers: Int = 0,
    val following: Int = 0,
)
