/*
 * Builds the root composable. It gets two view models from the activity's store and remembers each
 * shared state holder once. It passes the same holder objects to both the drawer and
 * WelteVoAppDialogsAndScaffold, so a write from either side is seen by the other. Effects keep
 * currentTab in step with the pager, route completed downloads to the update receiver, move
 * errorMessage into the snackbar, close a deleted article and open a launch link. The privacy
 * callbacks save the consent payload before the outer callbacks run.
 */
package com.weltevo.app.ui

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.weltevo.app.PrivacyConsent
import com.weltevo.app.data.AppReleaseInfo
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.ui.screen.AppDownloadTask
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The app's root: holds every state the screens share (open detail, tab, inline mode, world,
 * dialogs, list positions), saves the privacy choice, shows the view model's messages in the
 * snackbar, opens a launch push link, closes a detail on back, and draws the drawer over
 * [WelteVoAppDialogsAndScaffold] (dialogs, top bar, bottom bar and content).
 */
@Composable
fun WelteVoApp(
    launchPushLink: String?,
    notificationPermissionDenied: Boolean,
    onRequestNotificationPermission: () -> Unit,
    onPrivacyAccepted: () -> Unit,
    onSplashCompleted: () -> Unit,
    onLaunchPushConsumed: (String) -> Unit,
) {
    val context = LocalContext.current
    // The cast throws if the root is hosted outside a ComponentActivity, because the view model
    // store comes from the activity.
    val activity = context as ComponentActivity
    // The activity's view models, kept across recreation (a plain factory: both have no arguments).
    val viewModels = remember { ViewModelProvider(activity.viewModelStore, ViewModelProvider.NewInstanceFactory()) }
    val viewModel = remember { viewModels[MainViewModel::class.java] }
    // Both view models come from the same store, so each keeps its own instance for as long as the
    // activity's store lives.
    val minecraftWordleViewModel = remember { viewModels[MinecraftWordleViewModel::class.java] }
    // collectAsState makes every reader of mainUiState.value recompose when the view model emits.
    // The effects below read it that way.
    val mainUiState = viewModel.uiState.collectAsState()
    val minecraftWordleState = minecraftWordleViewModel.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    // The stored choice is read once, at first composition; it is null when getCache returns no
    // entry.
    val storedChoice = remember { LocalDownloadStore.getCache(PrivacyConsent.CACHE_KEY)?.payload }
    val optionalServicesEnabled = remember { mutableStateOf(PrivacyConsent.isAccepted(storedChoice)) }
    // The dialog shows when no current choice is stored. After that, only the dialog's callbacks
    // change these two flags; the cache is not read again.
    val privacyConsentDialogVisible = remember { mutableStateOf(!PrivacyConsent.hasCurrentChoice(storedChoice)) }
    // Ranking has no pager page. Page i shows pagerTabs[i], so the page count is the number of
    // entries minus one.
    val pagerTabs = remember { BottomTab.entries.filter { it != BottomTab.Ranking } }
    val pagerState = rememberPagerState { pagerTabs.size }
    // Null means no detail page is open. BackHandler and the scaffold's insets both key on this.
    val detail = remember { mutableStateOf<InAppDetail?>(null) }
    val currentTab = remember { mutableStateOf(BottomTab.Home) }
    val topInlineMode = remember { mutableStateOf(TopInlineMode.Discover) }
    // The permission and share-save flags below are shared between the launchers, the drawer and
    // the dialogs that show or clear them.
    val cameraPermissionDenied = remember { mutableStateOf(false) }
    val cameraPermissionExplanationVisible = remember { mutableStateOf(false) }
    val cameraPermissionSettingsVisible = remember { mutableStateOf(false) }
    val pendingShareSavePayload = remember { mutableStateOf<DetailSharePayload?>(null) }
    val shareStoragePermissionDenied = remember { mutableStateOf(false) }
    val shareStoragePermissionExplanationVisible = remember { mutableStateOf(false) }
    val shareStoragePermissionSettingsVisible = remember { mutableStateOf(false) }
    val sharePosterSaving = remember { mutableStateOf(false) }
    // Holds the id of the running update download, so the receiver can tell that download's
    // completion from others.
    val appUpdateDownloadId = remember { mutableStateOf<Long?>(null) }
    val downloadManager = remember { context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager }
    val snackbarHostState = remember { SnackbarHostState() }
    // A scanned share code opens the page it names, as a tap on that item would.
    val startQrScanner = rememberQrScanner { route ->
        val id = route.reference.toIntOrNull() ?: 0
        // The when covers all four kinds. A reference that is not an integer gives id 0, so "abc"
        // opens Resource(0), while an article keeps the raw reference string.
        detail.value = when (route.kind) {
            ShareDetailKind.Resource -> InAppDetail.Resource(id)
            ShareDetailKind.Skin -> InAppDetail.Skin(id)
            ShareDetailKind.Server -> InAppDetail.Server(id)
            ShareDetailKind.Article -> InAppDetail.Article(route.reference)
        }.also(viewModel::loadDetailPage)
    }
    // The launcher gets the denied flag to record a refusal and the scanner to start.
    val cameraPermissionLauncher = rememberCameraPermissionLauncher(cameraPermissionDenied, startQrScanner)
    val shareStoragePermissionLauncher =
        rememberShareStoragePermissionLauncher(pendingShareSavePayload, shareStoragePermissionDenied, sharePosterSaving)
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val hapticFeedback = LocalHapticFeedback.current
    // The content world starts as Minecraft, and the encyclopedia type and slug below start unset.
    val contentWorld = remember { mutableStateOf(ContentWorld.Minecraft) }
    val encyclopediaActiveType = remember { mutableStateOf<String?>(null) }
    val encyclopediaActiveSlug = remember { mutableStateOf<String?>(null) }
    // One download task list is shared by the drawer and the scaffold, so tasks started from
    // either show in both.
    val downloadTasks = remember { mutableStateOf<List<AppDownloadTask>>(emptyList()) }

    // The swiped-to page becomes the current tab once the pager settles.
    LaunchedEffect(pagerState) {
        // settledPage changes only when the pager comes to rest, so currentTab does not flicker
        // during a swipe. pagerTabs[it] stays in range because the page count is pagerTabs.size.
        snapshotFlow { pagerState.settledPage }.collect { currentTab.value = pagerTabs[it] }
    }
    // An update download that completes is handed to the installer (AppUpdateDownloadReceiver).
    DisposableEffect(context) {
        // The receiver gets the application context, so it does not hold the activity itself.
        val receiver = AppUpdateDownloadReceiver(context.applicationContext, appUpdateDownloadId, downloadManager)
        // RECEIVER_EXPORTED lets the completion broadcast from the system download service reach
        // this receiver.
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_EXPORTED,
        )
        // This is the effect's dispose result. It is disposed when context changes or the root
        // leaves composition.
        UnregisterReceiverOnDispose(this, context, receiver)
    }
    // The message is read during composition, so a new message recomposes and restarts the effect
    // keyed on it.
    val errorMessage = mainUiState.value.errorMessage
    // Because the message is cleared to null before it shows, the key passes through null, so the
    // same text sent twice in a row still shows twice.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            viewModel.clearErrorMessage()
            // In the root's scope: the cleared message ends this effect, which would cancel the
            // snackbar; a newer message replaces the one shown.
            scope.launch {
                snackbarHostState.currentSnackbarData?.dismiss()
                snackbarHostState.showSnackbar(errorMessage)
            }
        }
    }
    // A deleted article's page closes (it would show an emptied article).
    val deletedArticleId = mainUiState.value.deletedArticleId
    // Any open article closes, whatever its id; other detail kinds stay open.
    LaunchedEffect(deletedArticleId) {
        if (deletedArticleId != null && detail.value is InAppDetail.Article) detail.value = null
    }
    // A launch link opens once the start-up load is over (it closes an open article), in the root's
    // scope: consuming the link ends this effect, which would cancel a tab switch it started.
    LaunchedEffect(launchPushLink) {
        if (launchPushLink != null) {
            // The flow suspends until the first false isLoading and returns at once when loading
            // is already over.
            snapshotFlow { mainUiState.value.isLoading }.first { !it }
            openNotificationLink(viewModel, detail, pagerTabs, pagerState, scope, currentTab, topInlineMode, context, launchPushLink)
            // The link is reported consumed only after it opened. If launchPushLink changes while
            // the effect is waiting, the effect is cancelled and the old link is never reported.
            onLaunchPushConsumed(launchPushLink)
        }
    }
    // Back closes the detail only while one is open. Otherwise the handler is disabled and back
    // goes to the system.
    BackHandler(enabled = detail.value != null) { navigateBackFromDetail(detail) }

    // The drawer wraps the whole scaffold and gets the same navigation and permission holders, so
    // actions in the drawer change what the scaffold shows.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            WelteVoAppDrawerSheet(
                contentWorld, hapticFeedback, topInlineMode, encyclopediaActiveType, encyclopediaActiveSlug, viewModel,
                pagerTabs, pagerState, scope, drawerState, context, cameraPermissionDenied, startQrScanner,
                cameraPermissionSettingsVisible, cameraPermissionExplanationVisible, detail, currentTab, mainUiState,
                downloadTasks,
            )()
        },
    ) {
        // The holder is built again on each recomposition and invoked at once. The remember calls
        // and rememberLazyListState calls in its arguments keep their values at this call site, so
        // dialog flags and list positions survive those rebuilds.
        WelteVoAppDialogsAndScaffold(
            optionalServicesEnabled = optionalServicesEnabled,
            privacyConsentDialogVisible = privacyConsentDialogVisible,
            onPrivacyConsentRejected = {
                LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.basicModePayload)
                onSplashCompleted()
            },
            onPrivacyConsentAccepted = {
                LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.acceptedPayload)
                viewModel.bootstrapAfterPrivacyConsent()
                onPrivacyAccepted()
                // The start-up load ran before the choice and was refused: its message goes, and it
                // runs again now.
                snackbarHostState.currentSnackbarData?.dismiss()
                viewModel.refreshAll(initial = true)
            },
            cameraPermissionExplanationVisible = cameraPermissionExplanationVisible,
            shareStoragePermissionExplanationVisible = shareStoragePermissionExplanationVisible,
            shareStoragePermissionSettingsVisible = shareStoragePermissionSettingsVisible,
            cameraPermissionSettingsVisible = cameraPermissionSettingsVisible,
            cameraPermissionLauncher = cameraPermissionLauncher,
            pendingShareSavePayload = pendingShareSavePayload,
            shareStoragePermissionLauncher = shareStoragePermissionLauncher,
            context = context,
            pendingUpdateRelease = remember { mutableStateOf<AppReleaseInfo?>(null) },
            downloadManager = downloadManager,
            appUpdateDownloadId = appUpdateDownloadId,
            shareDialogVisible = remember { mutableStateOf(false) },
            mainUiState = mainUiState,
            scope = scope,
            shareStoragePermissionDenied = shareStoragePermissionDenied,
            sharePosterGenerating = remember { mutableStateOf(false) },
            sharePosterSaving = sharePosterSaving,
            detail = detail,
            topInlineMode = topInlineMode,
            pagerTabs = pagerTabs,
            pagerState = pagerState,
            contentWorld = contentWorld,
            currentTab = currentTab,
            encyclopediaActiveSlug = encyclopediaActiveSlug,
            minecraftWordleState = minecraftWordleState,
            encyclopediaActiveType = encyclopediaActiveType,
            viewModel = viewModel,
            drawerState = drawerState,
            hapticFeedback = hapticFeedback,
            snackbarHostState = snackbarHostState,
            minecraftWordleViewModel = minecraftWordleViewModel,
            diskCacheClearing = remember { mutableStateOf(false) },
            serverListState = rememberLazyListState(),
            seedListState = rememberLazyListState(),
            rankingSelectedPage = remember { mutableStateOf(0) },
            rankingModsListState = rememberLazyListState(),
            rankingMapsListState = rememberLazyListState(),
            rankingResourcePacksListState = rememberLazyListState(),
            rankingShadersListState = rememberLazyListState(),
            rankingSkinsListState = rememberLazyListState(),
            unlockedResourceDownloadId = remember { mutableStateOf<Int?>(null) },
            homeListState = rememberLazyListState(),
            homeDiscoverVisibleCount = remember { mutableStateOf(10) },
            resourceListState = rememberLazyListState(),
            pendingRejectedResourceEdit = remember { mutableStateOf<ResourceItem?>(null) },
            communityListState = rememberLazyListState(),
            pendingCommunityPublishAfterLogin = remember { mutableStateOf(false) },
            communityComposerOpenSignal = remember { mutableStateOf(0) },
            skinListState = rememberLazyListState(),
            myListState = rememberLazyListState(),
            downloadTasks = downloadTasks,
            notificationPermissionDenied = notificationPermissionDenied,
            onRequestNotificationPermission = onRequestNotificationPermission,
        )()
    }
}
