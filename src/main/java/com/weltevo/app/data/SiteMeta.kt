/*
 * Serializable holder for a versions list decoded by FlexibleStringListSerializer, which defaults
 * to empty.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SiteMeta(
    @Serializable(with = FlexibleStringListSerializer::class)
    val versions: List<String> = emptyList(),
)
