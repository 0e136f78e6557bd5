/*
 * Serializable group of CommentEmojiItem entries under a key and label; absent fields decode
 * empty.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CommentEmojiGroup(
    val key: String = "",
    val label: String = "",
    val items: List<CommentEmojiItem> = emptyList()
)
