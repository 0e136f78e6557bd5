/*
 * Serializable primary string plus an all-list; missing fields decode as an empty string and an
 * empty list.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ServerTypeGroup(
    val primary: String = "",
    @Serializable(with = FlexibleStringListSerializer::class)
    val all: List<String> = emptyList(),
)
