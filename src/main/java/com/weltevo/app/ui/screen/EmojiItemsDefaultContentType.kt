/*
 * Returns null for every emoji, giving all emojis one content type.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.CommentEmojiItem

object EmojiItemsDefaultContentType : (CommentEmojiItem) -> Any? {
    override fun invoke(item: CommentEmojiItem): Any? = null
}
