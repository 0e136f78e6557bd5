package com.weltevo.app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The drawer's scan action: closes the drawer, then starts the QR scanner when the camera may be
 * used; otherwise shows the camera permission explanation, or after a denial the go-to-settings
 * prompt.
 */
internal class ScanQrCodeAction(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val context: Context,
    private val startQrScanner: () -> Unit,
    private val cameraPermissionDenied: MutableState<Boolean>,
    private val cameraPermissionSettingsVisible: MutableState<Boolean>,
    private val cameraPermissionExplanationVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch { drawerState.close() }
        when {
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED -> startQrScanner()
            cameraPermissionDenied.value -> cameraPermissionSettingsVisible.value = true
            else -> cameraPermissionExplanationVisible.value = true
        }
    }
}
