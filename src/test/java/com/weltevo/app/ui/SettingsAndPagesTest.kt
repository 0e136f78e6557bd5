package com.weltevo.app.ui

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import coil.imageLoader
import com.weltevo.app.IMAGE_HTTP_CACHE_DIR
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.AppReleaseInfo
import com.weltevo.app.dialog
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.texts
import com.weltevo.app.waitForText
import com.weltevo.stub.SiteRoutes
import com.weltevo.stub.StubServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsAndPagesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val downloadManager = context.getSystemService(DownloadManager::class.java)!!
    private val pendingUpdateRelease = mutableStateOf<AppReleaseInfo?>(null)
    private val appUpdateDownloadId = mutableStateOf<Long?>(null)
    private val diskCacheClearing = mutableStateOf(false)
    private val detail = mutableStateOf<InAppDetail?>(null)
    private lateinit var model: MainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
    }

    /** The settings page, with the update dialog put together from its pieces as the app shell does. */
    private fun openSettings(): ComponentActivity {
        model = MainViewModel()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state = model.uiState.collectAsState()
            AppSettingsContent(
                false, model, rememberCoroutineScope(), activity, mutableStateOf(false), {}, state,
                diskCacheClearing, mutableStateOf(true), pendingUpdateRelease, detail,
            )
            pendingUpdateRelease.value?.let { release ->
                AlertDialog(
                    onDismissRequest = {},
                    confirmButton = { AppUpdateConfirmButton(activity, downloadManager, release, appUpdateDownloadId, pendingUpdateRelease) },
                    title = { AppUpdateDialogTitle(release) },
                    text = { AppUpdateDialogText(release) },
                )
            }
        }
        idle()
        return activity
    }

    @Test
    fun updateCheckComparesWithVersion83AndTheConfirmedDownloadOpensTheInstaller() {
        SiteRoutes.publishRelease(83)
        val activity = openSettings()
        activity.compose.click("检查更新")
        idleUntil { !model.uiState.value.appUpdateLoading }
        assertEquals("当前已是最新版本", model.uiState.value.errorMessage)
        assertNull(pendingUpdateRelease.value)

        SiteRoutes.publishRelease(320, forceUpdate = true)
        activity.compose.click("检查更新")
        idleUntil { pendingUpdateRelease.value != null }
        idle()
        val shown = dialog.texts()
        assertTrue(shown.toString(), listOf("发现新版本 3.2.0", "此版本为必要更新", "修复了已知问题").all { t -> shown.any { t in it } })

        // Robolectric numbers downloads from 0, the system from 1: take 0 first.
        downloadManager.enqueue(DownloadManager.Request(Uri.parse(StubServer.host)))
        dialog.click("立即更新")
        val id = appUpdateDownloadId.value!!
        val request = shadowOf(shadowOf(downloadManager).getRequest(id))
        assertEquals("${StubServer.host}/downloads/app-3.2.0.apk", request.uri.toString())
        assertNull(pendingUpdateRelease.value)

        request.status = DownloadManager.STATUS_SUCCESSFUL
        context.registerReceiver(
            AppUpdateDownloadReceiver(context, appUpdateDownloadId, downloadManager),
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            Context.RECEIVER_EXPORTED,
        )
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        val installer = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertNull(appUpdateDownloadId.value)
    }

    @Test
    fun clearingTheCacheAfterConfirmingEmptiesTheDiskCaches() {
        val images = context.imageLoader.diskCache!!
        images.openEditor("cover")!!.run {
            File(metadata.toString()).writeText("meta")
            File(data.toString()).writeText("png")
            commit()
        }
        val httpCache = File(context.cacheDir, IMAGE_HTTP_CACHE_DIR).apply { mkdirs(); resolve("journal").writeText("x") }
        assertTrue(images.size > 0)

        val activity = openSettings()
        activity.compose.click("清理缓存")
        dialog.click("清理")
        idleUntil { !diskCacheClearing.value && images.size == 0L }
        assertNull(images.openSnapshot("cover"))
        assertFalse(httpCache.exists())
    }

    @Test
    fun sitePagesShowTheServersHtmlAsTextAndThePoliciesAreBuiltIn() {
        model = MainViewModel()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state = model.uiState.collectAsState()
            (detail.value as? InAppDetail.Policy)?.let { DetailPageContent(it, state)() }
        }
        openPolicy(model, detail, "privacy")
        activity.compose.waitForText("我们只收集提供服务所需的信息。")
        assertFalse(activity.compose.texts().toString(), activity.compose.texts().any { "<p>" in it })

        openPolicy(model, detail, "no-such-page")
        activity.compose.waitForText("页面暂时无法打开")

        openPolicy(model, detail, "terms-of-service")
        activity.compose.waitForText("条款变更")
    }
}
