/*
 * Bundles a server item with its display strings and a highlight flag, so a server card can render
 * without reformatting data.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.ServerItem

internal data class ServerCardUiModel(
    val item: ServerItem,
    val highlighted: Boolean,
    val bannerUrl: String?,
    val badgeText: String,
    val displayAddress: String,
    val typeText: String,
    val versionText: String,
)
