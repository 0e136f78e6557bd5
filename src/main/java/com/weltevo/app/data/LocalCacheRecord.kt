package com.weltevo.app.data

/**
 * One key/value cache entry; payload is plaintext once read through LocalDownloadStore.
 */
data class LocalCacheRecord(
    val key: String = "",
    val payload: String = "",
    val updatedAt: Long = 0L,
)
