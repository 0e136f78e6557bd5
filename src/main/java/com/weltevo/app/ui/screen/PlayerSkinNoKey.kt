/*
 * Returns null for any item and ignores its argument.
 */
package com.weltevo.app.ui.screen

object PlayerSkinNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
