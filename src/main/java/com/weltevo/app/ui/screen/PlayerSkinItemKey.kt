/*
 * Resolves an index to its pair and returns the key function's result for it.
 */
package com.weltevo.app.ui.screen

class PlayerSkinItemKey(
    private val key: (Pair<String, String>) -> Any,
    private val items: List<Pair<String, String>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
