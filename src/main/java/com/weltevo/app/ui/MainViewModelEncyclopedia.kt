package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.EncyclopediaDetailPayload
import java.util.WeakHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The running detail load of each view model; a newer load or a clear supersedes it. */
private val encyclopediaDetailJobs = WeakHashMap<MainViewModel, Job>()

/**
 * Loads the index of the dataset [type] (e.g. "mobs") into `encyclopediaIndexes`. An index already
 * held is kept unless [refresh]; a type already loading is not asked for twice. A failure leaves
 * its message under the type in `encyclopediaErrorMessages`.
 */
fun MainViewModel.loadEncyclopediaIndex(type: String, refresh: Boolean) {
    val state = _uiState.value
    if (type in state.encyclopediaLoadingTypes || (!refresh && type in state.encyclopediaIndexes)) return
    _uiState.update {
        it.copy(encyclopediaLoadingTypes = it.encyclopediaLoadingTypes + type, encyclopediaErrorMessages = it.encyclopediaErrorMessages - type)
    }
    viewModelScope.launch {
        runCatching { repository.fetchEncyclopediaIndex(type) }
            .onSuccess { index ->
                _uiState.update {
                    it.copy(encyclopediaIndexes = it.encyclopediaIndexes + (type to index), encyclopediaLoadingTypes = it.encyclopediaLoadingTypes - type)
                }
            }
            .onFailure { error ->
                val message = resolveUiErrorMessage(error, "百科目录暂时无法读取")
                _uiState.update {
                    it.copy(encyclopediaErrorMessages = it.encyclopediaErrorMessages + (type to message), encyclopediaLoadingTypes = it.encyclopediaLoadingTypes - type)
                }
            }
    }
}

/**
 * Loads the entry [slug] of the dataset [type] into `encyclopediaDetail`, through the one-hour
 * detail cache. The previous detail is dropped at once; a failure or an empty answer sets
 * `encyclopediaDetailErrorMessage`.
 */
fun MainViewModel.loadEncyclopediaDetail(type: String, slug: String) {
    _uiState.update { it.copy(encyclopediaDetail = null, encyclopediaDetailLoading = true, encyclopediaDetailErrorMessage = null) }
    encyclopediaDetailJobs[this]?.cancel()
    encyclopediaDetailJobs[this] = viewModelScope.launch {
        val result = runCatching {
            loadDetailThroughCache("encyclopedia", "$type/$slug", EncyclopediaDetailPayload.serializer()) {
                repository.fetchEncyclopediaDetail(type, slug)
            }
        }
        ensureActive()
        _uiState.update {
            it.copy(
                encyclopediaDetail = result.getOrNull(),
                encyclopediaDetailLoading = false,
                encyclopediaDetailErrorMessage = if (result.getOrNull() == null) {
                    result.exceptionOrNull()?.let { error -> resolveUiErrorMessage(error, "百科详情暂时无法读取") } ?: "百科详情暂时无法读取"
                } else {
                    null
                },
            )
        }
    }
}

/** Forgets the open entry's detail, its loading flag and its error (back to the index). */
fun MainViewModel.clearEncyclopediaDetail() {
    encyclopediaDetailJobs.remove(this)?.cancel()
    _uiState.update { it.copy(encyclopediaDetail = null, encyclopediaDetailLoading = false, encyclopediaDetailErrorMessage = null) }
}
