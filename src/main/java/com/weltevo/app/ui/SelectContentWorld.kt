package com.weltevo.app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Switches Home to [selectedWorld]: closes any open detail and encyclopedia entry, returns to the
 * Home tab in its default (discover) mode, starts loading the Dungeons 2 topic when that world is
 * chosen, and closes the drawer.
 */
internal fun selectContentWorld(
    hapticFeedback: HapticFeedback,
    viewModel: MainViewModel,
    scope: CoroutineScope,
    contentWorld: MutableState<ContentWorld>,
    topInlineMode: MutableState<TopInlineMode>,
    encyclopediaActiveType: MutableState<String?>,
    encyclopediaActiveSlug: MutableState<String?>,
    pagerTabs: List<BottomTab>,
    pagerState: PagerState,
    detail: MutableState<InAppDetail?>,
    currentTab: MutableState<BottomTab>,
    drawerState: DrawerState,
    selectedWorld: ContentWorld,
) {
    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    contentWorld.value = selectedWorld
    topInlineMode.value = TopInlineMode.Discover
    encyclopediaActiveType.value = null
    encyclopediaActiveSlug.value = null
    detail.value = null
    currentTab.value = BottomTab.Home
    if (selectedWorld == ContentWorld.MinecraftDungeons2) viewModel.loadMinecraftDungeons2Topic()
    scope.launch { closeDrawer(drawerState) }
    // A pager out of composition (the Dungeons 2 Home shows none) takes the page once it is laid out again.
    scope.launch { pagerState.scrollToPage(pagerTabs.indexOf(BottomTab.Home).coerceAtLeast(0)) }
}
