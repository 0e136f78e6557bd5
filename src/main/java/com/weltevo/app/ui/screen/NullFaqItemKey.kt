/*
 * Key function that returns null for every item, whatever it holds.
 */
package com.weltevo.app.ui.screen

private object NullFaqItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
