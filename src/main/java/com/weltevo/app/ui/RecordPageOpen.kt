package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Records an opened detail page in the local page history through [PageOpenRecorder], then reloads
 * [MainUiState.recentPageOpens], which the drawer's recent list shows. [pageType] is one of
 * "resource", "skin", "server" and "article" with the id (or the article's slug) as [pageRef], or
 * "encyclopedia" with "type/slug"; the history keeps only these types.
 */
fun MainViewModel.recordPageOpen(title: String, pageType: String, pageRef: String?) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) { PageOpenRecorder(title, pageType, pageRef).record() }
        val history = loadPageHistoryOnIo()
        _uiState.update { it.copy(recentPageOpens = history) }
    }
}
