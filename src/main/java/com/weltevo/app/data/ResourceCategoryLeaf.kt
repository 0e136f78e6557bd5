/*
 * Childless serializable category entry; defaults let objects that lack any key still decode, and
 * the group_name key fills groupName.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceCategoryLeaf(
    val id: Int = 0,
    val name: String = "",
    val slug: String = "",
    @SerialName("group_name")
    val groupName: String = "",
)
