/*
 * Wraps openArticle as a one-argument function object, binding the view model and detail state so
 * callers pass only the item.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

import com.weltevo.app.data.ArticleItem

private class ArticleOpenRef(
    private val viewModel: MainViewModel,
    private val detail: MutableState<InAppDetail?>,
) : Function1<ArticleItem, Unit> {
    override fun invoke(item: ArticleItem) {
        openArticle(viewModel, detail, item)
    }
}
