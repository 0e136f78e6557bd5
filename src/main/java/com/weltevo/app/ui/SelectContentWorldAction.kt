/*
 * Wraps selectContentWorld as a (ContentWorld) -> Unit function object, so callers can pass one
 * handler that already holds the haptics, view model, coroutine scope, pager, drawer and shared UI
 * states. Invoking it forwards every captured dependency plus the chosen world, in the parameter
 * order selectContentWorld expects.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope

internal class SelectContentWorldAction(
    private val hapticFeedback: HapticFeedback,
    private val viewModel: MainViewModel,
    private val scope: CoroutineScope,
    private val contentWorld: MutableState<ContentWorld>,
    private val topInlineMode: MutableState<TopInlineMode>,
    private val encyclopediaActiveType: MutableState<String?>,
    private val encyclopediaActiveSlug: MutableState<String?>,
    private val pagerTabs: List<BottomTab>,
    private val pagerState: PagerState,
    private val detail: MutableState<InAppDetail?>,
    private val currentTab: MutableState<BottomTab>,
    private val drawerState: DrawerState
) : (ContentWorld) -> Unit {
    /**
     * The states are held as MutableState references, so each call sees their current contents
     * rather than the values at construction.
     */
    override fun invoke(selectedWorld: ContentWorld) {
        selectContentWorld(
            hapticFeedback,
            viewModel,
            scope,
            contentWorld,
            topInlineMode,
            encyclopediaActiveType,
            encyclopediaActiveSlug,
            pagerTabs,
            pagerState,
            detail,
            currentTab,
            drawerState,
            selectedWorld
        )
    }
}
