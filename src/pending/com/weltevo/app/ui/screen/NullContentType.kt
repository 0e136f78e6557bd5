/*
 * A private content-type function that always returns null, whatever the item.
 */
package com.weltevo.app.ui.screen

private object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
