/*
 * Draws the app's modal layer and then its main Scaffold in one composable call. Each dialog shows
 * while a caller-owned MutableState flag is true, or while a nullable value is non-null. Its
 * buttons and dismiss handlers write those same states back, so this class only reads and resets
 * state it was given. The share sheet and both storage-permission dialogs share
 * pendingShareSavePayload. The Scaffold hands the remaining state to the top bar, bottom bar,
 * snackbar host and content composables.
 */
package com.weltevo.app.ui

import android.app.DownloadManager
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.weltevo.app.data.AppReleaseInfo
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.ui.screen.AppDownloadTask
import kotlinx.coroutines.CoroutineScope

/**
 * Callers build an instance with every state handle and call it like a function, because invoke is
 * an operator. All fields are passed straight through to the dialogs and to the Scaffold's slot
 * composables.
 */
internal class WelteVoAppDialogsAndScaffold(
    val optionalServicesEnabled: MutableState<Boolean>,
    val privacyConsentDialogVisible: MutableState<Boolean>,
    val onPrivacyConsentRejected: () -> Unit,
    val onPrivacyConsentAccepted: () -> Unit,
    val cameraPermissionExplanationVisible: MutableState<Boolean>,
    val shareStoragePermissionExplanationVisible: MutableState<Boolean>,
    val shareStoragePermissionSettingsVisible: MutableState<Boolean>,
    val cameraPermissionSettingsVisible: MutableState<Boolean>,
    val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    val pendingShareSavePayload: MutableState<DetailSharePayload?>,
    val shareStoragePermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    val context: Context,
    val pendingUpdateRelease: MutableState<AppReleaseInfo?>,
    val downloadManager: DownloadManager,
    val appUpdateDownloadId: MutableState<Long?>,
    val shareDialogVisible: MutableState<Boolean>,
    val mainUiState: State<MainUiState>,
    val scope: CoroutineScope,
    val shareStoragePermissionDenied: MutableState<Boolean>,
    val sharePosterGenerating: MutableState<Boolean>,
    val sharePosterSaving: MutableState<Boolean>,
    val detail: MutableState<InAppDetail?>,
    val topInlineMode: MutableState<TopInlineMode>,
    val pagerTabs: List<BottomTab>,
    val pagerState: PagerState,
    val contentWorld: MutableState<ContentWorld>,
    val currentTab: MutableState<BottomTab>,
    val encyclopediaActiveSlug: MutableState<String?>,
    val minecraftWordleState: State<MinecraftWordleUiState>,
    val encyclopediaActiveType: MutableState<String?>,
    val viewModel: MainViewModel,
    val drawerState: DrawerState,
    val hapticFeedback: HapticFeedback,
    val snackbarHostState: SnackbarHostState,
    val minecraftWordleViewModel: MinecraftWordleViewModel,
    val diskCacheClearing: MutableState<Boolean>,
    val serverListState: LazyListState,
    val seedListState: LazyListState,
    val rankingSelectedPage: MutableState<Int>,
    val rankingModsListState: LazyListState,
    val rankingMapsListState: LazyListState,
    val rankingResourcePacksListState: LazyListState,
    val rankingShadersListState: LazyListState,
    val rankingSkinsListState: LazyListState,
    val unlockedResourceDownloadId: MutableState<Int?>,
    val homeListState: LazyListState,
    val homeDiscoverVisibleCount: MutableState<Int>,
    val resourceListState: LazyListState,
    val pendingRejectedResourceEdit: MutableState<ResourceItem?>,
    val communityListState: LazyListState,
    val pendingCommunityPublishAfterLogin: MutableState<Boolean>,
    val communityComposerOpenSignal: MutableState<Int>,
    val skinListState: LazyListState,
    val myListState: LazyListState,
    val downloadTasks: MutableState<List<AppDownloadTask>>,
    val notificationPermissionDenied: Boolean,
    val onRequestNotificationPermission: () -> Unit
) {
  // The dialog flags are independent, so more than one dialog can be visible at once. Dialogs are
  // emitted in source order and before the Scaffold.
  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  operator fun invoke() {
    if (privacyConsentDialogVisible.value) {
      // Each remember is keyed by the states and the callback it captures, so the lambda stays the
      // same object across recompositions until one of those keys changes.
      PrivacyConsentDialog(
          onReject = remember(
              optionalServicesEnabled,
              privacyConsentDialogVisible,
              onPrivacyConsentRejected
          ) {
            {
              // The optional-services flag is written before the callback runs, so
              // onPrivacyConsentRejected already sees false.
              optionalServicesEnabled.value = false
              privacyConsentDialogVisible.value = false
              onPrivacyConsentRejected()
            }
          },
          onAccept = remember(
              optionalServicesEnabled,
              privacyConsentDialogVisible,
              onPrivacyConsentAccepted
          ) {
            {
              // This is the same order as reject: onPrivacyConsentAccepted runs after
              // optionalServicesEnabled has become true and the dialog flag is cleared.
              optionalServicesEnabled.value = true
              privacyConsentDialogVisible.value = false
              onPrivacyConsentAccepted()
            }
          },
      )
    }
    if (cameraPermissionExplanationVisible.value) {
      // A back press or outside tap only hides the explanation. The permission launcher is passed
      // only to the confirm button.
      val onDismiss = remember(cameraPermissionExplanationVisible) {
                { cameraPermissionExplanationVisible.value = false }
            }
      AlertDialog(
          onDismissRequest = onDismiss,
          confirmButton = { CameraPermissionConfirmButton(cameraPermissionExplanationVisible,
          cameraPermissionLauncher) { Text("继续") } },
          dismissButton = { CameraPermissionDismissButton(cameraPermissionExplanationVisible) { Text("取消") } },
          title = { Text("需要相机权限") },
          text = { Text("扫描分享二维码需要使用相机，仅用于识别二维码，不会保存画面。") },
      )
    }
    if (shareStoragePermissionExplanationVisible.value) {
      AlertDialog(
          onDismissRequest =
              remember(
                      shareStoragePermissionExplanationVisible
                  ) {
                {
                  // Dismissing also drops the pending poster payload, so a save the user abandoned
                  // stays pending neither here nor in the settings dialog.
                  shareStoragePermissionExplanationVisible.value = false
                  pendingShareSavePayload.value = null
                }
              },
          confirmButton = { ShareStoragePermissionButton(
          shareStoragePermissionExplanationVisible,
          shareStoragePermissionLauncher) { Text("继续") } },
          dismissButton = { ShareSaveCancelButton(shareStoragePermissionExplanationVisible,
          pendingShareSavePayload) { Text("取消") } },
          title = { Text("需要存储权限") },
          text = { Text("保存分享海报到相册需要存储权限，仅用于写入海报图片。") },
      )
    }
    // This dialog is shown when the storage permission is unavailable. Its dismiss path clears the
    // same payload as the explanation dialog, and its settings button also receives the payload
    // and the context.
    if (shareStoragePermissionSettingsVisible.value) {
      AlertDialog(
          onDismissRequest =
              remember(
                      shareStoragePermissionSettingsVisible
                  ) {
                {
                  shareStoragePermissionSettingsVisible.value = false
                  pendingShareSavePayload.value = null
                }
              },
          confirmButton = { WelteVoAppShareStorageSettingsButton(shareStoragePermissionSettingsVisible,
          context, pendingShareSavePayload)() },
          dismissButton = { WelteVoAppShareStorageDismissButton(shareStoragePermissionSettingsVisible,
          pendingShareSavePayload)() },
          title = { Text("存储权限未开启") },
          text = { Text("保存海报需要存储权限，请在系统设置中为麦块迷开启后重试。") },
      )
    }
    // The camera flow keeps no pending payload, so dismissing only clears the visibility flag.
    if (cameraPermissionSettingsVisible.value) {
      AlertDialog(
          onDismissRequest = remember(cameraPermissionSettingsVisible) {
                { cameraPermissionSettingsVisible.value = false }
            },
          confirmButton = { WelteVoAppCameraSettingsButton(cameraPermissionSettingsVisible,
          context)() },
          dismissButton = { WelteVoAppCameraDismissButton(cameraPermissionSettingsVisible)() },
          title = { Text("相机权限未开启") },
          text = { Text("扫码需要相机权限，请在系统设置中为麦块迷开启后重试。") },
      )
    }
    // The value is read once into a local so the null check smart-casts it. The whole block then
    // works with a single release object.
    val releaseInfo = pendingUpdateRelease.value
    if (releaseInfo != null) {
      // A forced update offers no way to dismiss the dialog.
      val dismissButton: (@Composable () -> Unit)? =
          if (releaseInfo.forceUpdate) null else { { WelteVoAppDismissUpdateButton(pendingUpdateRelease)() } }
      // The remember is keyed by releaseInfo, so a new release gets a fresh lambda that captures
      // its own forceUpdate. Example: with forceUpdate = true, a back press or outside tap does
      // nothing and no dismiss button exists. The dialog stays open until pendingUpdateRelease is
      // changed somewhere else.
      val onDismiss = remember(releaseInfo) {
                {
                  if (!releaseInfo.forceUpdate) {
                    pendingUpdateRelease.value = null
                  }
                }
            }
      AlertDialog(
          onDismissRequest = onDismiss,
          confirmButton = { AppUpdateConfirmButton(context, downloadManager, releaseInfo,
          appUpdateDownloadId, pendingUpdateRelease) },
          dismissButton = dismissButton,
          title = { AppUpdateDialogTitle(releaseInfo) },
          text = { AppUpdateDialogText(releaseInfo) },
      )
    }
    if (shareDialogVisible.value) {
      // These values are re-read on every recomposition while the sheet is open, so the payload
      // follows the latest loaded detail.
      val detailResource = mainUiState.value.detailResource
      val detailSkin = mainUiState.value.detailSkin
      val detailServer = mainUiState.value.detailServer
      val open = detail.value
      // Only the open detail's item is shared (an earlier detail's item may still be loaded).
      val payload = buildSharePayload(detailResource.takeIf { open is InAppDetail.Resource }, detailSkin.takeIf { open is InAppDetail.Skin },
          detailServer.takeIf { open is InAppDetail.Server }, mainUiState.value.detailArticle.takeIf { open is InAppDetail.Article })
      // This remember has no keys, so the lambda is created once for this call site. It only hides
      // the sheet and leaves pendingShareSavePayload untouched, so a save in progress can still go
      // on to the storage dialogs.
      val onDismiss = remember {
                { shareDialogVisible.value = false }
            }
      ModalBottomSheet(
          onDismissRequest = onDismiss,
          containerColor = MaterialTheme.colorScheme.surface,
          content = { ShareSheetContent(payload, context, scope, shareStoragePermissionDenied,
          shareStoragePermissionSettingsVisible, shareStoragePermissionExplanationVisible,
          shareDialogVisible, sharePosterGenerating, sharePosterSaving,
          pendingShareSavePayload) },
      )
    }
    // The top bar and bottom bar receive pagerState, pagerTabs, currentTab and scope, so tab
    // changes made from either bar act on the same pager as the content. shareDialogVisible goes
    // to the top bar, which is where the share sheet can be opened from.
    Scaffold(modifier = Modifier.fillMaxSize(), containerColor =
        MaterialTheme.colorScheme.background, topBar = { WelteVoAppTopBar(detail,
        topInlineMode, pagerTabs, pagerState, scope, contentWorld, currentTab,
        encyclopediaActiveSlug, minecraftWordleState, mainUiState, encyclopediaActiveType,
        viewModel, drawerState, shareDialogVisible).WelteVoAppTopBar() }, bottomBar = { BottomNavigationBarContent(detail, hapticFeedback, topInlineMode, pagerTabs,
        pagerState, scope, currentTab)() }, snackbarHost = { SnackbarHostContent(snackbarHostState)() },
        // The seed map tool gets no content insets.
        contentWindowInsets = if (detail.value == InAppDetail.SeedMapTool) WindowInsets(0, 0, 0, 0) else ScaffoldDefaults.contentWindowInsets, content = { padding -> WelteVoAppScaffoldContent(viewModel,
        scope, context, mainUiState, topInlineMode, encyclopediaActiveType,
        encyclopediaActiveSlug, pagerTabs, pagerState, minecraftWordleViewModel, detail,
        currentTab, contentWorld, diskCacheClearing, serverListState, seedListState,
        rankingSelectedPage, rankingModsListState, rankingMapsListState,
        rankingResourcePacksListState, rankingShadersListState, rankingSkinsListState,
        unlockedResourceDownloadId, homeListState, homeDiscoverVisibleCount,
        resourceListState, pendingRejectedResourceEdit, communityListState,
        pendingCommunityPublishAfterLogin, communityComposerOpenSignal, skinListState,
        myListState, downloadTasks, notificationPermissionDenied, privacyConsentDialogVisible,
        onRequestNotificationPermission, optionalServicesEnabled, pendingUpdateRelease,
        minecraftWordleState)(padding) })
  }
}
