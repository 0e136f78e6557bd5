/*
 * Same shape as ServerTypeGroup: a primary string plus a list decoded by
 * FlexibleStringListSerializer.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ServerVersionGroup(
    val primary: String = "",
    @Serializable(with = FlexibleStringListSerializer::class)
    val all: List<String> = emptyList(),
)
