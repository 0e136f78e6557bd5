package com.weltevo.app.ui.screen

import kotlin.jvm.internal.Lambda

// Maps a lazy-list index to the key of the item at that index
class KeySelector(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        // The key comes from the item, so an out-of-range index throws.
        return this.key(this.items[p1])
    }
}
