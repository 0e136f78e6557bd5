package com.weltevo.app.ui.screen

/**
 * A key function that ignores its item and always returns null.
 */
object ItemKeyNone : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
