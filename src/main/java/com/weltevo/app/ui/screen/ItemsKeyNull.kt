/*
 * A function object that ignores its argument and always returns null.
 */
package com.weltevo.app.ui.screen

private object ItemsKeyNull : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
