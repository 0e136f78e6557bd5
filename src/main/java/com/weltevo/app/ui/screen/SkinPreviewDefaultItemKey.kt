/*
 * A key function that returns null for every item, so no explicit key is supplied.
 */
package com.weltevo.app.ui.screen

private object SkinPreviewDefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
