/*
 * Function object that returns null for any item passed in.
 */
package com.weltevo.app.ui.screen

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
