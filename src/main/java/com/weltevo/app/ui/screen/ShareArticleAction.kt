/*
 * Binds one article to the share callback, giving an action with no arguments that shares it.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.ArticleItem

private class ShareArticleAction(
    private val onShareArticle: (ArticleItem) -> Unit,
    private val item: ArticleItem,
) : () -> Unit {
    override fun invoke() {
        onShareArticle(item)
    }
}
