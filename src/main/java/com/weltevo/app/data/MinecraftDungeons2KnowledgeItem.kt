/*
 * Serializable knowledge entry of six text fields, each defaulting to empty so decoding accepts
 * missing keys.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MinecraftDungeons2KnowledgeItem(
    val id: String = "",
    val number: String = "",
    val label: String = "",
    val title: String = "",
    val text: String = "",
    val note: String = ""
)
