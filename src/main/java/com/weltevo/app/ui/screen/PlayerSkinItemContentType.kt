/*
 * Maps a list index to its pair and passes that pair to the supplied content-type function.
 */
package com.weltevo.app.ui.screen

class PlayerSkinItemContentType(
    private val contentType: (Pair<String, String>) -> Any?,
    private val items: List<Pair<String, String>>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
