/*
 * One piece of comment content, text and an optional emoji image, defaulting to empty text and no
 * image.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.CommentEmojiItem

internal data class CommentContentSegment(
    val text: String = "",
    val image: CommentEmojiItem? = null,
)
