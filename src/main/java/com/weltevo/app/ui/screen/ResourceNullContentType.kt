/*
 * A content-type function that gives every item the same null type.
 */
package com.weltevo.app.ui.screen

private object ResourceNullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
