/*
 * Turns a per-group key function into an index-based one; an index outside items throws.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.CommentEmojiGroup

class EmojiGroupItemsKeyLambda(
    private val key: (CommentEmojiGroup) -> Any,
    private val items: List<CommentEmojiGroup>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
