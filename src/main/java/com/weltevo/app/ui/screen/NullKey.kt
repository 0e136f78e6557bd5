/*
 * A key function that ignores its item and always returns null.
 */
package com.weltevo.app.ui.screen

private object NullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
