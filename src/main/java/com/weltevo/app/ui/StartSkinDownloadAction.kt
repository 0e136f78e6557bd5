/*
 * Adapts startManagedSkinDownload to a suspend (SkinItem, String?) callback. It supplies the
 * stored context, shared downloadTasks holder and coroutine scope, so callers pass only the skin
 * and an optional selected API string.
 */
package com.weltevo.app.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.weltevo.app.data.SkinItem
import com.weltevo.app.ui.screen.AppDownloadTask

import kotlinx.coroutines.CoroutineScope

internal class StartSkinDownloadAction(
    private val context: Context,
    private val downloadTasks: MutableState<List<AppDownloadTask>>,
    private val scope: CoroutineScope,
) : suspend (SkinItem, String?) -> Unit {
    override suspend fun invoke(skin: SkinItem, selectedApi: String?) {
        startManagedSkinDownload(context, downloadTasks, scope, skin, selectedApi)
    }
}
