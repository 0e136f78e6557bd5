/*
 * Immutable, value-compared snapshot of one download: its identity, source, status and reason
 * codes, byte progress, and local result.
 */
package com.weltevo.app.ui.screen

/**
 * Every property is val, so a changed task needs a copy.
 */
data class AppDownloadTask(
    val downloadId: Long,
    val title: String,
    val itemType: String,
    val itemId: Int,
    val isManaged: Boolean,
    val sourceUrl: String?,
    val status: Int,
    val reason: Int,
    val statusMessage: String?,
    val progressPercent: Int,
    val bytesDownloaded: Long,
    val totalBytes: Long,
    val localUri: String?,
    val requestUri: String?,
    val mediaType: String?,
    val updatedAt: Long,
)
