/*
 * Serializable catalog payload carrying command categories, command items and a total count.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing JSON keys decode as empty lists or zero.
 */
@Serializable
data class CommandCatalogPayload(
    val categories: List<CommandCategoryItem> = emptyList(),
    val items: List<MinecraftCommandItem> = emptyList(),
    val total: Int = 0
)
