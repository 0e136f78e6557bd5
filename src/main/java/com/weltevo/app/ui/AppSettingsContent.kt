/*
 * Connects the settings screen to the app's shared state. It reads the update-loading,
 * cache-clearing and optional-services flags into AppSettingsScreen. Each user action becomes a
 * view-model call, a coroutine, or a write to a caller-owned MutableState such as
 * pendingUpdateRelease, detail or privacyConsentDialogVisible.
 */
package com.weltevo.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.data.AppReleaseInfo
import com.weltevo.app.push.PushPowerGuide
import com.weltevo.app.ui.screen.AppSettingsScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every MutableState here belongs to the caller and is only read or assigned here.
 */
@Composable
internal fun AppSettingsContent(
    notificationPermissionDenied: Boolean,
    viewModel: MainViewModel,
    scope: CoroutineScope,
    context: Context,
    privacyConsentDialogVisible: MutableState<Boolean>,
    onRequestNotificationPermission: () -> Unit,
    uiState: State<MainUiState>,
    diskCacheClearing: MutableState<Boolean>,
    optionalServicesEnabled: MutableState<Boolean>,
    pendingUpdateRelease: MutableState<AppReleaseInfo?>,
    detail: MutableState<InAppDetail?>
) {
    // The flags are read through .value during composition, so changes to uiState or
    // diskCacheClearing recompose the screen with fresh values.
    AppSettingsScreen(
        isCheckingUpdate = uiState.value.appUpdateLoading,
        isClearingCache = diskCacheClearing.value,
        optionalServicesEnabled = optionalServicesEnabled.value,
        notificationPermissionDenied = notificationPermissionDenied,
        onCheckUpdate = { viewModel.checkAppUpdate(83) { pendingUpdateRelease.value = it } },
        onRefreshAll = { refreshWithClientCacheReset(scope, diskCacheClearing, context) { viewModel.refreshAll() } },
        onClearDiskCache = {
            if (!diskCacheClearing.value) {
                // The check on diskCacheClearing.value stops a second clear from launching while
                // one is still marked as running. The task receives that same flag holder.
                scope.launch {
                    DiskCacheClearTask(diskCacheClearing, context).run()
                }
            }
        },
        onReviewPrivacyChoice = { privacyConsentDialogVisible.value = true },
        onOpenPushPowerSettings = {
            if (!PushPowerGuide.openAutoStartAndBatterySettings(context)) {
                // Shown only when openAutoStartAndBatterySettings returns false, as a long toast
                // fallback.
                Toast.makeText(context, "未找到对应设置页，请手动到系统设置开启自启动和无限制省电", Toast.LENGTH_LONG).show()
            }
        },
        onRequestNotificationPermission = onRequestNotificationPermission,
        onOpenPrivacyPolicy = { openPolicy(viewModel, detail, "privacy-policy") },
        onOpenTerms = { openPolicy(viewModel, detail, "terms-of-service") }
    )
}
