/*
 * Builds the contents of a modal side drawer: a content-world switcher at the top, an announcement
 * card, a card of recently opened items that takes the leftover height, and a quick-actions card
 * pinned to the bottom. The class holds the Compose state holders and callbacks its creator shares
 * with the main screen, and its invoke composable hands subsets of them to child composables and
 * to action objects. Drawer actions change screen state by writing to these shared holders, such
 * as detail, currentTab and the camera-permission flags. Each action also receives the shared
 * DrawerState and CoroutineScope.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.screen.AppDownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each constructor value is a handle to state owned by the caller, not a copy, so a write here,
 * such as detail.value, is seen by every composable that reads the same holder.
 */
internal class WelteVoAppDrawerSheetContent(
    private val contentWorld: MutableState<ContentWorld>,
    private val hapticFeedback: HapticFeedback,
    private val topInlineMode: MutableState<TopInlineMode>,
    private val encyclopediaActiveType: MutableState<String?>,
    private val encyclopediaActiveSlug: MutableState<String?>,
    private val viewModel: MainViewModel,
    private val pagerTabs: List<BottomTab>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val context: Context,
    private val cameraPermissionDenied: MutableState<Boolean>,
    private val startQrScanner: () -> Unit,
    private val cameraPermissionSettingsVisible: MutableState<Boolean>,
    private val cameraPermissionExplanationVisible: MutableState<Boolean>,
    private val detail: MutableState<InAppDetail?>,
    private val currentTab: MutableState<BottomTab>,
    private val uiState: State<MainUiState>,
    private val downloadTasks: MutableState<List<AppDownloadTask>>,
) {
    /**
     * Called as content(this) from inside a drawer sheet; everything below is drawn inside a
     * single full-size Column.
     */
    @Composable
    operator fun invoke(modalDrawerSheetScope: ColumnScope) {
        // The gradient runs from the plain surface colour to faint primary and secondary container
        // tints at 18% and 12% alpha, so the drawer stays close to the surface colour.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            MaterialTheme.colorScheme.surface,
                            MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.18f),
                            MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.12f),
                        ),
                    ),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Reading contentWorld.value during composition subscribes this block to it, so a
            // world change recomposes the switcher with the new selection.
            val world = contentWorld.value
            // The action object is rebuilt only when one of the listed keys changes; between those
            // changes the same instance is passed to the switcher, so the switcher gets an
            // unchanged callback across recompositions.
            val onContentWorldChange = androidx.compose.runtime.remember(contentWorld, hapticFeedback, topInlineMode, encyclopediaActiveType, encyclopediaActiveSlug, viewModel, pagerTabs, pagerState, scope, drawerState) {
                SelectContentWorldAction(
                    hapticFeedback = hapticFeedback,
                    viewModel = viewModel,
                    scope = scope,
                    contentWorld = contentWorld,
                    topInlineMode = topInlineMode,
                    encyclopediaActiveType = encyclopediaActiveType,
                    encyclopediaActiveSlug = encyclopediaActiveSlug,
                    pagerTabs = pagerTabs,
                    pagerState = pagerState,
                    detail = detail,
                    currentTab = currentTab,
                    drawerState = drawerState,
                )
            }
            // The switcher only shows the selection and reports picks; all the follow-up state
            // changes live in SelectContentWorldAction.
            ContentWorldSwitcher(
                selectedWorld = world,
                onWorldChange = onContentWorldChange,
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 14.dp),
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
            // weight(1f) gives this middle section all the height left after the switcher, the
            // dividers and the quick-actions card. This keeps the quick actions at the bottom of
            // the drawer whatever the content length.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "公告",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                )
                // The card has fixed vertical padding and no weight, so it takes only the height
                // its content needs.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp, bottom = 12.dp),
                    shape = RoundedCornerShape(22.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
                    ),
                    border = BorderStroke(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.08f),
                    ),
                ) {
                    AnnouncementContent(
                        uiState = uiState,
                    )
                }
                // The divider between the two cards uses 0.5 alpha, which matches the divider
                // under the switcher.
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
                Text(
                    text = "最近打开",
                    modifier = Modifier.padding(top = 12.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                )
                // This second weight(1f) works inside the middle Column, so the recent-items card
                // stretches to fill whatever height the heading, announcement card and divider
                // leave.
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(top = 10.dp),
                    shape = RoundedCornerShape(22.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
                    ),
                    border = BorderStroke(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.08f),
                    ),
                ) {
                    // Gets the same navigation state as the world switcher, so opening a recent
                    // item can move the pager, set encyclopedia type and slug, and change detail
                    // or currentTab.
                    RecentOpenedContent(
                        topInlineMode = topInlineMode,
                        pagerTabs = pagerTabs,
                        pagerState = pagerState,
                        scope = scope,
                        viewModel = viewModel,
                        encyclopediaActiveType = encyclopediaActiveType,
                        encyclopediaActiveSlug = encyclopediaActiveSlug,
                        drawerState = drawerState,
                        uiState = uiState,
                        detail = detail,
                        currentTab = currentTab,
                    )
                }
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f))
            // The scan action is remembered against every value it captures. It receives
            // startQrScanner and the camera-permission flags, so what happens on a tap depends on
            // its own handling of those flags.
            val onScanQr = androidx.compose.runtime.remember(scope, drawerState, context, cameraPermissionDenied, startQrScanner, cameraPermissionSettingsVisible, cameraPermissionExplanationVisible) {
                ScanQrCodeAction(
                    scope = scope,
                    drawerState = drawerState,
                    context = context,
                    startQrScanner = startQrScanner,
                    cameraPermissionDenied = cameraPermissionDenied,
                    cameraPermissionSettingsVisible = cameraPermissionSettingsVisible,
                    cameraPermissionExplanationVisible = cameraPermissionExplanationVisible,
                )
            }
            // The lambda is remembered with only scope and drawerState as keys, so it keeps the
            // detail and downloadTasks holders it first captured.
            val onDownloadManager: () -> Unit = androidx.compose.runtime.remember(scope, drawerState) {
                {
                    // detail is set at once, before the coroutine below starts. The download
                    // manager view is therefore requested in the same frame as the tap.
                    detail.value = InAppDetail.DownloadManager
                    // A refresh is started on the shared downloadTasks holder, so the list is
                    // being rebuilt as the manager screen opens.
                    refreshDownloads(scope, downloadTasks)
                    // Launched in the caller's scope because DrawerState changes are suspend calls
                    // and cannot run directly in a click handler.
                    scope.launch { dismissDrawerAfterDownloads(drawerState) }
                }
            }
            // Follows the same order as the download action: the detail state changes first and
            // the drawer is handled in a launched coroutine, with no refresh step.
            val onSettings: () -> Unit = androidx.compose.runtime.remember(scope, drawerState) {
                {
                    detail.value = InAppDetail.Settings
                    scope.launch { dismissDrawerAfterSettings(drawerState) }
                }
            }
            // Last child of the outer Column and not weighted, so it sits at the bottom edge below
            // the weighted middle section.
            DrawerQuickActionsCard(
                onScanQr = onScanQr,
                onDownloadManager = onDownloadManager,
                onSettings = onSettings,
            )
        }
    }
}
