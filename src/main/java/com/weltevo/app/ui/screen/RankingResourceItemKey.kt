/*
 * Turns a key function taking index and model into a per-index key by reading items[index].
 */
package com.weltevo.app.ui.screen

internal class RankingResourceItemKey(
    private val key: (Int, RankingResourceUiModel) -> Any,
    private val items: List<RankingResourceUiModel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
