/*
 * Works like SkinItemOpener, passing the same bound view model and detail state to openSkin.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

import com.weltevo.app.data.SkinItem

internal class SkinItemOpenerB(
    private val viewModel: MainViewModel,
    private val detail: MutableState<InAppDetail?>,
) : (SkinItem) -> Unit {
    override fun invoke(item: SkinItem) = openSkin(viewModel, detail, item)
}
