/*
 * Turns a per-emoji content-type function into an index-based one by reading items at that index.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.CommentEmojiItem

class EmojiItemsContentTypeLambda(
    private val contentType: (CommentEmojiItem) -> Any?,
    private val items: List<CommentEmojiItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
