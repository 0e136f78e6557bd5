/*
 * Click handler object that, when invoked, passes the captured skin model's underlying SkinItem to
 * onOpenSkin.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.SkinItem

internal class RankingSkinRowClick(
    private val onOpenSkin: (SkinItem) -> Unit,
    private val item: RankingSkinUiModel,
) : () -> Unit {
    override fun invoke() {
        onOpenSkin(item.item)
    }
}
