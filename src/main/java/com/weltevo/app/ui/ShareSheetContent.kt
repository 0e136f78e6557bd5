/*
 * Builds the share sheet's body and its storage-permission path in Compose, with every flag held
 * in MutableState objects the caller owns, so dialogs shown elsewhere can read and change them.
 * Sharing the link closes the sheet at once. Sharing and saving the poster run in the given
 * coroutine scope and set their busy flags around the work, which also disables their buttons. On
 * Android 9 and older, a save without the storage permission parks the payload, and the launcher
 * from rememberShareStoragePermissionLauncher later takes it, so both must be given the same
 * pending payload, denial flag and saving flag.
 */
package com.weltevo.app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The share sheet's body: what is shared, then share the link, share the poster (cover, app icon,
 * title and QR code) and save the poster to Pictures/麦块迷. On Android 9 and older saving needs
 * the storage permission first: the payload waits in [pendingShareSavePayload] while the
 * explanation, or after a denial the go-to-settings prompt, shows. A null [payload] says that this
 * page can't be shared.
 */
@Composable
internal fun ShareSheetContent(
    payload: DetailSharePayload?,
    context: Context,
    scope: CoroutineScope,
    shareStoragePermissionDenied: MutableState<Boolean>,
    shareStoragePermissionSettingsVisible: MutableState<Boolean>,
    shareStoragePermissionExplanationVisible: MutableState<Boolean>,
    shareDialogVisible: MutableState<Boolean>,
    sharePosterGenerating: MutableState<Boolean>,
    sharePosterSaving: MutableState<Boolean>,
    pendingShareSavePayload: MutableState<DetailSharePayload?>,
) {
    Column(
        Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("分享", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        // With nothing to share, only the title and this note show; returning from the Column
        // lambda skips every button.
        if (payload == null) {
            Text("当前页面暂不支持分享", color = MaterialTheme.colorScheme.onSurfaceVariant)
            return@Column
        }
        Text("${payload.typeLabel} · ${payload.title}", maxLines = 2, overflow = TextOverflow.Ellipsis)
        Text(payload.pageUrl, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Button(
            onClick = {
                shareDetailLink(context, payload)
                shareDialogVisible.value = false
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("分享链接") }
        FilledTonalButton(
            onClick = {
                sharePosterGenerating.value = true
                scope.launch {
                    // runCatching keeps a failure from escaping, so the busy flag below is cleared
                    // after success and failure alike; the sheet closes only when the poster was
                    // shared.
                    runCatching { shareDetailPoster(context, payload) }
                        .onSuccess { shareDialogVisible.value = false }
                        .onFailure { showShareToast(context, "海报生成失败，请稍后重试") }
                    sharePosterGenerating.value = false
                }
            },
            enabled = !sharePosterGenerating.value,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(if (sharePosterGenerating.value) "正在生成海报…" else "分享海报") }
        // From Android 10 (Q) on, saving skips the WRITE_EXTERNAL_STORAGE check; on older releases
        // an ungranted permission sends the save through a dialog instead of saving at once.
        OutlinedButton(
            onClick = {
                val needsPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED
                if (!needsPermission) {
                    savePosterWithFeedback(context, scope, payload, sharePosterSaving)
                } else {
                    pendingShareSavePayload.value = payload
                    // Once a request was denied, the settings prompt is shown instead of the
                    // explanation that would lead to another request.
                    if (shareStoragePermissionDenied.value) {
                        shareStoragePermissionSettingsVisible.value = true
                    } else {
                        shareStoragePermissionExplanationVisible.value = true
                    }
                }
            },
            enabled = !sharePosterSaving.value,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(if (sharePosterSaving.value) "正在保存…" else "保存海报到相册") }
    }
}

/**
 * The storage permission request that the explanation dialog's ShareStoragePermissionButton
 * launches. Granted, the waiting payload is saved; denied, the denial is kept, so the next save
 * offers the system settings instead.
 */
@Composable
fun rememberShareStoragePermissionLauncher(
    pendingShareSavePayload: MutableState<DetailSharePayload?>,
    shareStoragePermissionDenied: MutableState<Boolean>,
    sharePosterSaving: MutableState<Boolean>,
): ManagedActivityResultLauncher<String, Boolean> {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    return rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val payload = pendingShareSavePayload.value
        // The payload is taken and cleared before the outcome is read, so a denied request leaves
        // nothing waiting and a later save starts fresh.
        pendingShareSavePayload.value = null
        // A grant also resets the denial flag, so a later loss of the permission goes back through
        // the explanation.
        shareStoragePermissionDenied.value = !granted
        when {
            // On denial nothing is saved, even with a payload waiting; a grant with no waiting
            // payload does nothing.
            !granted -> showShareToast(context, "未获得存储权限，无法保存海报")
            payload != null -> savePosterWithFeedback(context, scope, payload, sharePosterSaving)
        }
    }
}

/** Saves the poster to the gallery while [saving] is set, and says by toast how it went. */
private fun savePosterWithFeedback(
    context: Context,
    scope: CoroutineScope,
    payload: DetailSharePayload,
    saving: MutableState<Boolean>,
) {
    // The flag is set before the coroutine starts, so the save button disables at once.
    saving.value = true
    scope.launch {
        // Any exception from the save counts as failure; the flag is cleared before the toast, so
        // the button is enabled again either way.
        val saved = runCatching { saveDetailPosterToGallery(context, payload) }.isSuccess
        saving.value = false
        showShareToast(context, if (saved) "海报已保存到相册" else "海报保存失败，请稍后重试")
    }
}

/**
 * Short toast used for every share and save outcome message in this file.
 */
private fun showShareToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
