/*
 * Wraps another article comparator and breaks its ties by id, with higher ids first.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem

class ThenByIdDescending<T>(
    private val previous: Comparator<ArticleItem>
) : Comparator<ArticleItem> {
    override fun compare(left: ArticleItem, right: ArticleItem): Int {
        val primary = previous.compare(left, right)
        if (primary != 0) return primary
        // The arguments are swapped, so ids 5 and 9 order 9 first.
        return compareValues(right.id, left.id)
    }
}
