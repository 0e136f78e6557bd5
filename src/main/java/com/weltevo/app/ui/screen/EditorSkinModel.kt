/*
 * Groups an ordered list of skin parts into one model value.
 */
package com.weltevo.app.ui.screen

internal data class EditorSkinModel(
    val parts: List<EditorSkinPart>
)
