package com.weltevo.app.ui.screen

/**
 * Turns a per-item content type function into one that takes an index.
 */
class ItemTypeLookup<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
