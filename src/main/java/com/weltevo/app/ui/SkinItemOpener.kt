/*
 * Skin click handler bound to a view model and detail-page state; each call goes to openSkin.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

import com.weltevo.app.data.SkinItem

internal class SkinItemOpener(
    private val viewModel: MainViewModel,
    private val detail: MutableState<InAppDetail?>,
) : (SkinItem) -> Unit {
    override fun invoke(item: SkinItem) = openSkin(viewModel, detail, item)
}
