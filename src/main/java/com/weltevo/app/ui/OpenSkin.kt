package com.weltevo.app.ui

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.SkinItem

/** Opens [skin]'s detail page and loads it with its first comment page. */
internal fun openSkin(viewModel: MainViewModel, detail: MutableState<InAppDetail?>, skin: SkinItem) {
    detail.value = InAppDetail.Skin(skin.id)
    viewModel.loadSkinDetail(skin.id)
    viewModel.recordPageOpen(skin.name, "skin", skin.id.toString())
    viewModel.loadSkinComments(skin.id, 1)
}
