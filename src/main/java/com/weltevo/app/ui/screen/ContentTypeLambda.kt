/*
 * Turns a per-item content type function into a lookup by position in a fixed item list.
 */
package com.weltevo.app.ui.screen

internal class ContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? {
        return contentType(items[idx])
    }
}
