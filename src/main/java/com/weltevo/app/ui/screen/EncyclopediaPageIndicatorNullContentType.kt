package com.weltevo.app.ui.screen

/**
 * Returns null for every item, so all items share one content type.
 */
private object EncyclopediaPageIndicatorNullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
