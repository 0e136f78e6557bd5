/*
 * Lays out the navigation drawer as a modal sheet and delegates everything inside it to
 * WelteVoAppDrawerSheetContent. The caller owns all of the state and callbacks; this class only
 * stores them and passes the same references through on each composition. Anything the content
 * writes therefore goes straight into the caller's MutableState objects, view model, pager and
 * drawer state.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.weltevo.app.ui.screen.AppDownloadTask
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the drawer's state and callbacks and forwards each one unchanged to WelteVoAppDrawerContent
 * inside a modal sheet.
 */
internal class WelteVoAppDrawerSheet(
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
    private val mainUiState: State<MainUiState>,
    private val downloadTasks: MutableState<List<AppDownloadTask>>,
) {
    @Composable
    operator
    fun invoke() {
        // Width is capped first and fillMaxSize then fills within that constraint, so on a 400 dp
        // wide screen the sheet is 336 dp wide and full height.
        ModalDrawerSheet(
            modifier = Modifier
                .fillMaxWidth(0.84f)
                .fillMaxSize(),
            drawerContainerColor = MaterialTheme.colorScheme.surface,
        ) {
            // A new content object is built on each composition and invoked with this sheet's
            // ColumnScope as receiver; the arguments are positional, so their order must match
            // that constructor's parameter order.
            WelteVoAppDrawerSheetContent(contentWorld, hapticFeedback, topInlineMode, encyclopediaActiveType, encyclopediaActiveSlug, viewModel, pagerTabs, pagerState, scope, drawerState, context, cameraPermissionDenied, startQrScanner, cameraPermissionSettingsVisible, cameraPermissionExplanationVisible, detail, currentTab, mainUiState, downloadTasks)(this)
        }
    }
}
