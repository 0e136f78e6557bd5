/*
 * Pairs two string-to-string label maps, one for types and one for subtypes.
 */
package com.weltevo.app.ui.screen

internal data class RankingResourceCategoryLookup(
    val typeLabels: Map<String, String>,
    val subTypeLabels: Map<String, String>
)
