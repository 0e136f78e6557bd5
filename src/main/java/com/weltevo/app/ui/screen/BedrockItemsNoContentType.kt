/*
 * Default content-type function that gives null for every item.
 */
package com.weltevo.app.ui.screen

internal object BedrockItemsNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
