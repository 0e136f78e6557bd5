/*
 * Function that ignores its item and always returns null, whatever it is given.
 */
package com.weltevo.app.ui.screen

internal object MinecraftWordleHubNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
