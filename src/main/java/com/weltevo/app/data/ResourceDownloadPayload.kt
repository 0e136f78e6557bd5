/*
 * Holds a resource's download links, read through a custom list serializer, and a download count;
 * any missing field defaults to an empty list or 0.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ResourceDownloadPayload(
    @Serializable(with = FlexibleDownloadLinkListSerializer::class)
    val links: List<DownloadLink> = emptyList(),
    val downloads: Int = 0,
)
