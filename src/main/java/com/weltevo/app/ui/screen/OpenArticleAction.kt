/*
 * Binds one article to the open callback, giving an action with no arguments that opens it.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.ArticleItem

private class OpenArticleAction(
    private val onOpenArticle: (ArticleItem) -> Unit,
    private val item: ArticleItem,
) : () -> Unit {
    override fun invoke() {
        onOpenArticle(item)
    }
}
