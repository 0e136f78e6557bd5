package com.weltevo.app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/** The top bar's title: the open page's name, or Home's inline tabs (see [TopInlineOrDetailContent]). */
@Composable
internal fun WelteVoAppTopBarTitle(
    topInlineMode: MutableState<TopInlineMode>,
    pagerTabs: List<BottomTab>,
    pagerState: PagerState,
    scope: CoroutineScope,
    detail: MutableState<InAppDetail?>,
    contentWorld: MutableState<ContentWorld>,
    currentTab: MutableState<BottomTab>,
    encyclopediaActiveSlug: MutableState<String?>,
    minecraftWordleState: State<MinecraftWordleUiState>,
    mainState: State<MainUiState>,
) = TopInlineOrDetailContent(
    detail, contentWorld, currentTab, topInlineMode, pagerTabs, pagerState, scope, encyclopediaActiveSlug,
    minecraftWordleState, mainState,
)
