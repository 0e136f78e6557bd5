/*
 * Serializable model of one download entry, holding a URL, a note and a file name.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The file name can arrive under four serialized keys; any missing field decodes as an empty
 * string.
 */
@Serializable
data class DownloadLink(
    val url: String = "",
    val note: String = "",
    @SerialName("file_name") val fileName: String = "",
    @SerialName("filename") val fileNameAlt: String = "",
    @SerialName("original_file_name") val originalFileName: String = "",
    @SerialName("original_filename") val originalFileNameAlt: String = ""
)
