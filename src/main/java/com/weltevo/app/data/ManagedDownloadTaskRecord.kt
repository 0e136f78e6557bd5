/*
 * Holds one download task's identity, source, status, byte progress, local result and update time
 * as an immutable value, with defaults for every field.
 */
package com.weltevo.app.data

data class ManagedDownloadTaskRecord(
    val taskId: Long = 0L,
    val itemType: String = "",
    val itemId: Int = 0,
    val title: String = "",
    val sourceUrl: String? = null,
    val requestUri: String? = null,
    val status: Int = 0,
    val statusMessage: String? = null,
    val bytesDownloaded: Long = 0L,
    val totalBytes: Long = -1L,
    val localUri: String? = null,
    val mediaType: String? = null,
    val updatedAt: Long = 0L,
)
