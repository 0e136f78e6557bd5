/*
 * Turns a list index into a content type by applying the stored function to the article at that
 * index.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.ArticleItem

private class ItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<ArticleItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
