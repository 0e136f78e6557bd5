/*
 * Latest-comment preview of author, text and millisecond time, each defaulting to empty or zero.
 */
package com.weltevo.app.ui

data class DiscoverLatestCommentPreview(
    val authorName: String = "",
    val content: String = "",
    val latestAtMillis: Long = 0L,
)
