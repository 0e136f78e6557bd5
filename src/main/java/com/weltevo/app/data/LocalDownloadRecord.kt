package com.weltevo.app.data

/**
 * One saved resource or skin download (a row of download_history).
 */
data class LocalDownloadRecord(
    val id: Long = 0L,
    val itemType: String = "",
    val itemId: Int = 0,
    val title: String = "",
    val subtitle: String = "",
    val imageUrl: String? = null,
    val sourceUrl: String? = null,
    val savedAt: Long = 0L,
)
