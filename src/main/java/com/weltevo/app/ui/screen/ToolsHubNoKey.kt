/*
 * A key function that ignores its item and returns null for every input.
 */
package com.weltevo.app.ui.screen

object ToolsHubNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
