/*
 * Holds serializable image metadata; each of its four fields decodes as empty when absent.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class EncyclopediaDetailImage(
    val title: String = "",
    val caption: String = "",
    val path: String = "",
    val file: String = "",
)
