package com.weltevo.app.ui

import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/**
 * The startQrScanner the drawer receives: opens zxing's camera scanner for QR codes. A scanned
 * share link goes to [onOpenShareRoute] as its detail route (the caller opens that detail); other
 * text opens nothing and a toast says so. A cancelled scan does nothing.
 */
@Composable
fun rememberQrScanner(onOpenShareRoute: (ShareDetailRoute) -> Unit): () -> Unit {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ScanContract()) { result ->
        val text = result.contents ?: return@rememberLauncherForActivityResult
        val route = parseWelteVoShareDetailUrl(text)
        if (route != null) {
            onOpenShareRoute(route)
        } else {
            Toast.makeText(context, "这不是麦块迷的分享二维码", Toast.LENGTH_SHORT).show()
        }
    }
    return remember(launcher) {
        {
            launcher.launch(
                ScanOptions()
                    .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                    .setPrompt("将分享二维码放入框内")
                    .setBeepEnabled(false)
                    .setOrientationLocked(false),
            )
        }
    }
}

/**
 * The camera permission request that the explanation dialog's confirm button launches. Granted,
 * the scanner starts; denied, the denial is kept, so the next scan offers the system settings.
 */
@Composable
fun rememberCameraPermissionLauncher(
    cameraPermissionDenied: MutableState<Boolean>,
    startQrScanner: () -> Unit,
): ManagedActivityResultLauncher<String, Boolean> {
    val context = LocalContext.current
    return rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        cameraPermissionDenied.value = !granted
        if (granted) {
            startQrScanner()
        } else {
            Toast.makeText(context, "未获得相机权限，无法扫码", Toast.LENGTH_SHORT).show()
        }
    }
}
