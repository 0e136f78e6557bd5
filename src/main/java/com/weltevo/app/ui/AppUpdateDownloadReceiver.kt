/*
 * Listens for download-completion broadcasts and, when the finished download is the tracked app
 * update, opens the system package installer on the downloaded file. The shared MutableState holds
 * the pending download id. The receiver clears it once matched, so a repeated broadcast for that
 * id is ignored, and reports a missing file or a failed launch with a long toast.
 */
package com.weltevo.app.ui

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class AppUpdateDownloadReceiver(
    private val appContext: Context,
    private val appUpdateDownloadId: MutableState<Long?>,
    private val downloadManager: DownloadManager
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
        val completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        // Rejects ids of zero or below, including the -1 default when the extra is absent, and any
        // download other than the tracked one.
        if (completedId <= 0L || completedId != appUpdateDownloadId.value) return
        appUpdateDownloadId.value = null
        val uri = runCatching { downloadManager.getUriForDownloadedFile(completedId) }.getOrNull()
        if (uri == null) {
            Toast.makeText(appContext, "更新包下载完成，但未找到安装文件", Toast.LENGTH_LONG).show()
            return
        }
        val installIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // NEW_TASK is required because the activity is started from a non-activity context,
            // and the read grant lets the installer open the content URI.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        runCatching { appContext.startActivity(installIntent) }
            .onFailure { error ->
                Toast.makeText(
                    appContext,
                    if (error is ActivityNotFoundException) "无法打开安装器，请前往下载目录手动安装" else "自动安装失败，请前往下载目录手动安装",
                    Toast.LENGTH_LONG
                ).show()
            }
    }
}
