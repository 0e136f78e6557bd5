/*
 * Models each indicator entry as either a numbered page or a keyed gap.
 */
package com.weltevo.app.ui.screen

internal sealed interface EncyclopediaPageIndicator {
    data class Page(val index: Int) : EncyclopediaPageIndicator
    data class Gap(val key: String) : EncyclopediaPageIndicator
}
