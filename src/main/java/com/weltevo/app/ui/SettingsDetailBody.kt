package com.weltevo.app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.data.AppReleaseInfo
import kotlinx.coroutines.CoroutineScope

/** The settings detail page: [AppSettingsContent] with the states of the app shell. */
@Composable
internal fun SettingsDetailBody(
    notificationPermissionDenied: Boolean,
    viewModel: MainViewModel,
    scope: CoroutineScope,
    context: Context,
    privacyConsentDialogVisible: MutableState<Boolean>,
    onRequestNotificationPermission: () -> Unit,
    state: State<MainUiState>,
    diskCacheClearing: MutableState<Boolean>,
    optionalServicesEnabled: MutableState<Boolean>,
    pendingUpdateRelease: MutableState<AppReleaseInfo?>,
    detail: MutableState<InAppDetail?>,
) = AppSettingsContent(
    notificationPermissionDenied, viewModel, scope, context, privacyConsentDialogVisible,
    onRequestNotificationPermission, state, diskCacheClearing, optionalServicesEnabled, pendingUpdateRelease, detail,
)
