package com.weltevo.app.ui.screen

import kotlin.jvm.internal.Lambda

// Maps a lazy-list index to the content type of the item at that index
class ContentTypeSelector(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        // An out-of-range index throws; a null content type passes straight through.
        return this.contentType(this.items[p1])
    }
}
