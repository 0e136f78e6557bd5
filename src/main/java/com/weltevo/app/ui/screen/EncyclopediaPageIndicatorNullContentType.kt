/*
 * A shared content-type function that ignores its argument and always returns null.
 */
package com.weltevo.app.ui.screen

private object EncyclopediaPageIndicatorNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
