/*
 * Renders a button that downloads a player's skin for the identifier in playerIdentifier and hands
 * it to the undo history. A click launches a coroutine on the given scope and fetches the image on
 * the IO dispatcher. It then either sets a not-found status or passes the bitmap and all editor
 * state holders to history.setLoadedBitmap and closes both dialogs. playerLoading drives the
 * spinner, the label and the disabled state.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.withHostSetting
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun SkinEditorLoadButton(
    scope: CoroutineScope,
    history: SkinUndoHistory,
    skinName: MutableState<String>,
    isSlim: MutableState<Boolean>,
    playerIdentifier: MutableState<String>,
    playerLoading: MutableState<Boolean>,
    status: MutableState<String>,
    bitmap: MutableState<Bitmap?>,
    resetPng: MutableState<ByteArray?>,
    resetName: MutableState<String?>,
    resetIsSlim: MutableState<Boolean?>,
    bitmapVersion: MutableIntState,
    dirty: MutableState<Boolean>,
    playerDialogOpen: MutableState<Boolean>,
    optionsOpen: MutableState<Boolean>,
) {
    // A blank identifier or a load already running disables the button, so a second request cannot
    // start during a load.
    val enabled = playerIdentifier.value.isNotBlank() && !playerLoading.value
    // Only these four are keys; the other parameters are state holders read when the click runs,
    // so the remembered lambda still sees current values.
    val onClick: () -> Unit = remember(scope, history, skinName, isSlim) {
        {
            scope.launch {
            playerLoading.value = true
            status.value = "正在载入玩家皮肤"
            // Trimmed before encoding and before being passed on, so " Steve " is sent as "Steve".
            val identifier = playerIdentifier.value.trim()
            val loaded = withContext(Dispatchers.IO) {
                downloadBitmap(
                    withHostSetting("https://www.skins.example/api/v1/tools/player-skin/file") +
                        "?identifier=${URLEncoder.encode(identifier, Charsets.UTF_8.name())}",
                )
            }
            // Cleared before branching so that both outcomes stop the spinner.
            playerLoading.value = false
            if (loaded == null) {
                status.value = "未找到该玩家皮肤，请检查名称或 UUID"
            } else {
                // Passes the editor's current slim flag, not one taken from the download.
                history.setLoadedBitmap(
                    bitmap,
                    resetPng,
                    resetName,
                    resetIsSlim,
                    bitmapVersion,
                    skinName,
                    isSlim,
                    dirty,
                    status,
                    loaded,
                    identifier,
                    isSlim.value,
                )
                playerDialogOpen.value = false
                optionsOpen.value = false
            }
        }
        }
    }
    Button(
        onClick = onClick,
        enabled = enabled,
    ) {
        if (playerLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
            )
        }
        Text(if (playerLoading.value) "载入中" else "载入")
    }
}
