/*
 * Turns openArticle into a callable article click handler, bound to a view model and detail-page
 * state.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

import com.weltevo.app.data.ArticleItem

internal class ArticleItemOpener(
    private val viewModel: MainViewModel,
    private val detail: MutableState<InAppDetail?>,
) : (ArticleItem) -> Unit {
    override fun invoke(item: ArticleItem) = openArticle(viewModel, detail, item)
}
