/*
 * Draws the bottom navigation bar as a composable function object, using MutableState holders
 * shared with its caller. On each recomposition it reads detail to decide whether the bar is shown
 * at all. It then draws one destination for each BottomTab except Ranking and marks the one equal
 * to currentTab as selected. A tap gives haptic feedback if the tab was not already selected, and
 * sets topInlineMode to Discover if the tab is Home. Every tap then passes the tab, the pager
 * tabs, the pager state, the scope, detail and currentTab to switchToTab.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

internal class BottomNavigationBarContent(
    private val detail: MutableState<InAppDetail?>,
    private val hapticFeedback: HapticFeedback,
    private val topInlineMode: MutableState<TopInlineMode>,
    private val pagerTabs: List<BottomTab>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val currentTab: MutableState<BottomTab>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The bottom bar is hidden while an article, the skin editor or the seed map is open.
        if (!(detail.value is InAppDetail.Article || detail.value is InAppDetail.SkinEditorTool || detail.value == InAppDetail.SeedMapTool)) {
                            Column {
                                // A divider above the bar acts as a thin separator, drawn in
                                // outlineVariant at 60% opacity.
                                HorizontalDivider(
                                    color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f)
                                )
                                // The bar has a fixed height of 72 dp, and zero tonal elevation
                                // keeps its container the plain surface colour.
                                NavigationBar(
                                    modifier = Modifier.height(72.dp),
                                    containerColor = MaterialTheme.colorScheme.surface,
                                    tonalElevation = 0.dp
                                ) {
                                    // Each destination gets weight 1f, so the visible tabs share
                                    // the row width equally.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 10.dp, vertical = 2.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.Start
                                    ) {
                                        // Ranking is filtered out, so it never gets a button here;
                                        // the other tabs appear in enum declaration order.
                                        BottomTab.entries.filter { it != BottomTab.Ranking }.forEach { tab ->
                                            val selected = currentTab.value == tab
                                            BottomNavigationDestination(
                                                Modifier.weight(1f),
                                                tab.outlineIcon,
                                                tab.filledIcon,
                                                tab.title,
                                                selected,
                                                {
                                                    // Feedback fires only when the tap changes the tab.
                                                    // Tapping the selected tab again gives no feedback
                                                    // but still runs the steps below.
                                                    if (!selected) {
                                                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                                    }
                                                    // Tapping Home resets the inline mode to Discover
                                                    // even when Home is already selected.
                                                    if (tab == BottomTab.Home) {
                                                        topInlineMode.value = TopInlineMode.Discover
                                                    }
                                                    // switchToTab gets the full pagerTabs list, which is
                                                    // not the filtered list drawn here, together with
                                                    // the tapped tab.
                                                    switchToTab(
                                                        pagerTabs,
                                                        pagerState,
                                                        scope,
                                                        detail,
                                                        currentTab,
                                                        tab,
                                                        false
                                                    )
                                                }
                                            )
                                        }
                                    }
                                }
                            }
                        }
    }
}
