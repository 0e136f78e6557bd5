package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.data.SeedItem

// TEMPORARY (issue 27 only): the seed area's names the shell calls, until issue 20 lands in main.
// Deleted when main is merged.
internal fun openSeed(viewModel: MainViewModel, detail: MutableState<InAppDetail?>, seed: SeedItem) { detail.value = InAppDetail.Seed(seed.id) }
fun MainViewModel.ensureSeedsLoaded() {}
fun MainViewModel.loadSeeds(page: Int = 1, reset: Boolean = false, force: Boolean = false) {}
fun MainViewModel.loadSeedDetail(id: Int) {}
fun MainViewModel.loadSeedComments(seedId: Int, page: Int) {}
@Composable
internal fun SeedsContent(listState: LazyListState, model: MainViewModel, uiState: State<MainUiState>, detailState: MutableState<InAppDetail?>) {}
@Composable
internal fun SeedDetailBody(viewModel: MainViewModel, detailPage: InAppDetail.Seed, context: Context, state: State<MainUiState>) {}
