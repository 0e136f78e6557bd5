package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The wallpaper gallery as Home's wallpaper inline mode shows it. */
@Composable
internal fun WallpaperContent(model: MainViewModel, uiState: State<MainUiState>, detailState: MutableState<InAppDetail?>) =
    WallpaperListContent(model, uiState, detailState)()
