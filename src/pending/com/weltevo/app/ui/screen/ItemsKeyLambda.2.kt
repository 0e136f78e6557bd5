/*
 * Turns a list index into a non-null key by applying the stored key function to that article.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.ArticleItem

private class ItemsKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<ArticleItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key.invoke(item)
    }
}
