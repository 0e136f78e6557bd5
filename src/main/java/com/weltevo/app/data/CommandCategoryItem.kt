/*
 * Serializable record of id, name and icon strings; absent fields decode to empty.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CommandCategoryItem(
    val id: String = "",
    val name: String = "",
    val icon: String = ""
)
