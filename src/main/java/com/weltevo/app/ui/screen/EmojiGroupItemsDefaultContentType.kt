/*
 * Returns null for every group, giving all groups one content type.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.CommentEmojiGroup

object EmojiGroupItemsDefaultContentType : (CommentEmojiGroup) -> Any? {
    override fun invoke(group: CommentEmojiGroup): Any? = null
}
