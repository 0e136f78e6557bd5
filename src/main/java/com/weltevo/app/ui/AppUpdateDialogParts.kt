package com.weltevo.app.ui

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.weltevo.app.data.AppReleaseInfo
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.screen.MarkdownHtmlText

/** The update dialog's title: the new version's name. */
@Composable
internal fun AppUpdateDialogTitle(releaseInfo: AppReleaseInfo) {
    Text("发现新版本 ${releaseInfo.versionName}")
}

/** The update dialog's body: a forced update's notice, the changelog and the download QR code if any. */
@Composable
internal fun AppUpdateDialogText(releaseInfo: AppReleaseInfo) {
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (releaseInfo.forceUpdate) {
            Text("此版本为必要更新，更新后才能继续使用。", color = MaterialTheme.colorScheme.error)
        }
        MarkdownHtmlText(releaseInfo.changelogHtml.ifBlank { "暂无更新说明" }, MaterialTheme.colorScheme.onSurfaceVariant)
        releaseInfo.qrImage?.let { AsyncImage(absoluteUrl(it), "下载二维码", Modifier.size(140.dp)) }
    }
}

/**
 * The update dialog's confirm button: hands the APK to the system DownloadManager, keeps the
 * download's id in [appUpdateDownloadId] for the completion receiver, and closes the dialog. When
 * the download can't start, a toast says so and the dialog stays.
 */
@Composable
internal fun AppUpdateConfirmButton(
    context: Context,
    downloadManager: DownloadManager,
    releaseInfo: AppReleaseInfo,
    appUpdateDownloadId: MutableState<Long?>,
    pendingUpdateRelease: MutableState<AppReleaseInfo?>,
) {
    TextButton(
        onClick = {
            val started = runCatching {
                val request = DownloadManager.Request(Uri.parse(absoluteUrl(releaseInfo.downloadUrl)))
                    .setTitle("麦块迷 ${releaseInfo.versionName}")
                    .setDescription("正在下载新版本安装包")
                    .setMimeType("application/vnd.android.package-archive")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "weltevo-${releaseInfo.versionCode}.apk")
                appUpdateDownloadId.value = downloadManager.enqueue(request)
            }.isSuccess
            Toast.makeText(
                context,
                if (started) "正在下载新版本，完成后将打开安装" else "无法下载更新包，请稍后重试",
                Toast.LENGTH_SHORT,
            ).show()
            if (started) pendingUpdateRelease.value = null
        },
    ) {
        Text("立即更新")
    }
}

/** The label of the update dialog's dismiss button. */
@Composable
internal fun AppUpdateLaterLabel() {
    Text("稍后再说")
}
