/*
 * Orders articles newest first by the publish time that the view model derives from each article's
 * created and updated timestamps.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem

class PublishedAtDescendingComparator<T>(
    private val model: MainViewModel
) : Comparator<ArticleItem> {
    override fun compare(left: ArticleItem, right: ArticleItem): Int {
        val leftTime = model.parseDiscoverTimeMillis(model.discoverPublishedAt(left.createdAt, left.updatedAt))
        val rightTime = model.parseDiscoverTimeMillis(model.discoverPublishedAt(right.createdAt, right.updatedAt))
        // The arguments are swapped, so the later time sorts first.
        return compareValues(rightTime, leftTime)
    }
}
