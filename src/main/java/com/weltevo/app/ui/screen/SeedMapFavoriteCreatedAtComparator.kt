/*
 * Orders favorites newest first by comparing createdAt with the arguments swapped, so later
 * timestamps sort earlier.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.SeedMapFavorite

import kotlin.comparisons.compareValues

internal class SeedMapFavoriteCreatedAtComparator : Comparator<SeedMapFavorite> {
    override fun compare(first: SeedMapFavorite, second: SeedMapFavorite): Int {
        return compareValues(second.createdAt, first.createdAt)
    }
}
