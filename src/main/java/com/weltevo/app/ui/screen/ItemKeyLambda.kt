package com.weltevo.app.ui.screen

/**
 * Turns a list index into the key computed for items[index].
 */
internal class ItemKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
