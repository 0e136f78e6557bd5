/*
 * Serializable edition note where every field defaults to empty, so JSON missing any key still
 * decodes.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class EncyclopediaEditionNote(
    val edition: String = "",
    val title: String = "",
    val summary: String = "",
)
