package com.weltevo.app.ui.screen

internal class RankingResourceContentType(private val items: List<RankingResourceUiModel>) : (Int) -> Any? {
    // All rows share the default (null) content type.
    override fun invoke(index: Int): Any? {
        // This read still throws for an out-of-range index, although its value is discarded.
        items[index]
        return null
    }
}
