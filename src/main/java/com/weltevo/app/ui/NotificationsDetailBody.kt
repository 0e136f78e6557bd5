package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/** The message centre page (see [NotificationsPageContent]). */
@Composable
internal fun NotificationsDetailBody(
    pagerTabs: List<BottomTab>,
    pagerState: PagerState,
    scope: CoroutineScope,
    state: State<MainUiState>,
    viewModel: MainViewModel,
    topInlineMode: MutableState<TopInlineMode>,
    context: Context,
    detail: MutableState<InAppDetail?>,
    currentTab: MutableState<BottomTab>,
) = NotificationsPageContent(pagerTabs, pagerState, scope, state, viewModel, topInlineMode, context, detail, currentTab)()
