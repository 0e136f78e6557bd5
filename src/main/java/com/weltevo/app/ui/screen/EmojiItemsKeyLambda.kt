/*
 * Turns a per-emoji key function into an index-based one; an index outside items throws.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.CommentEmojiItem

class EmojiItemsKeyLambda(
    private val key: (CommentEmojiItem) -> Any,
    private val items: List<CommentEmojiItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
