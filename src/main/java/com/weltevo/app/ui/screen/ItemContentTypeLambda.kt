package com.weltevo.app.ui.screen

/**
 * Looks up items[index] and returns the content type contentType gives for it.
 */
internal class ItemContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
