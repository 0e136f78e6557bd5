/*
 * Renders a text button that closes the storage-permission settings prompt, drops the pending
 * share payload and then tries to open this app's system details screen. Both states are cleared
 * before the launch, so the pending save is abandoned whether or not settings open.
 */
package com.weltevo.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class WelteVoAppShareStorageSettingsButton(
    private val shareStoragePermissionSettingsVisible: MutableState<Boolean>,
    private val context: Context,
    private val pendingShareSavePayload: MutableState<DetailSharePayload?>,
) {
    @Composable
    operator
    fun invoke() {
        // Rebuilt only when the flag holder or the context changes.
        val openAppSettings = remember(shareStoragePermissionSettingsVisible, context) {
            {
                shareStoragePermissionSettingsVisible.value = false
                pendingShareSavePayload.value = null
                // ACTION_APPLICATION_DETAILS_SETTINGS expects a package: scheme URI naming this
                // app; any throw from startActivity is caught and becomes a false result.
                val opened = runCatching {
                    context.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:${context.packageName}"),
                        )
                    )
                }.isSuccess
                // Tell the user to open the permission settings by hand when the screen can't be launched.
                if (!opened) {
                    Toast.makeText(
                        context,
                        "无法打开系统设置，请手动进入应用权限设置",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        }
        TextButton(
            onClick = openAppSettings,
            content = { Text("去设置") },
        )
    }
}
