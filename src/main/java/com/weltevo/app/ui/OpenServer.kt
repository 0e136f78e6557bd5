package com.weltevo.app.ui

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.ServerItem

/** Opens [server]'s detail page and loads it with its first comment page. */
internal fun openServer(viewModel: MainViewModel, detail: MutableState<InAppDetail?>, server: ServerItem) {
    detail.value = InAppDetail.Server(server.id)
    viewModel.loadServerDetail(server.id)
    viewModel.recordPageOpen(server.name, "server", server.id.toString())
    viewModel.loadServerComments(server.id, 1)
}
