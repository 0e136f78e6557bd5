/*
 * Turns a per-group content-type function into an index-based one by reading items at that index.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.CommentEmojiGroup

class EmojiGroupItemsContentTypeLambda(
    private val contentType: (CommentEmojiGroup) -> Any?,
    private val items: List<CommentEmojiGroup>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
