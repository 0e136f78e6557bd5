/*
 * Drives the settings page of a launched MainActivity against the stub server under Robolectric.
 * Every test here calls openSettings, which stores the controller that tearDown ends. The update
 * test publishes releases through SiteRoutes and follows the confirmed download through the
 * DownloadManager shadow to the installer intent. The cache test seeds Coil's disk cache and an
 * HTTP cache folder before clearing them. The last test opens the two built-in documents one after
 * the other.
 */
package com.weltevo.app.ui

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.platform.ViewRootForTest
import coil.imageLoader
import com.weltevo.app.IMAGE_HTTP_CACHE_DIR
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.dialog
import com.weltevo.app.end
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.launchMainActivity
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.texts
import com.weltevo.app.waitForText
import com.weltevo.stub.SiteRoutes
import com.weltevo.stub.StubServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsAndPagesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Read once per test instance; the update test later looks up queued requests on this manager
     * through its Robolectric shadow.
     */
    private val downloadManager = context.getSystemService(DownloadManager::class.java)!!
    /**
     * Set only by openSettings; tearDown ends it, so a test that never opened settings would fail
     * in tearDown with an uninitialized property.
     */
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        resetStubWithConsent()
    }

    @After
    fun tearDown() = controller.end()

    /** Starts the app and opens its settings page. */
    private fun openSettings(): ViewRootForTest {
        controller = launchMainActivity()
        val screen = controller.get().compose
        screen.click("设置")
        screen.waitForText("检查更新")
        return screen
    }

    @Test
    fun updateCheckComparesWithVersion83AndTheConfirmedDownloadOpensTheInstaller() {
        // With release 83 published, the check must report that the app is current, and assertNull
        // confirms that no dialog was opened for it.
        SiteRoutes.publishRelease(83)
        val screen = openSettings()
        screen.click("检查更新")
        screen.waitForText("当前已是最新版本")
        assertNull(ShadowDialog.getLatestDialog())

        // Release 320 is shown in the dialog as 3.2.0, and forceUpdate adds the mandatory-update
        // line that the next assertion looks for.
        SiteRoutes.publishRelease(320, forceUpdate = true)
        screen.click("检查更新")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        idle()
        val shown = dialog.texts()
        // Each expected line only has to appear inside some shown text, so surrounding wording is
        // allowed; on failure the message lists everything shown.
        assertTrue(shown.toString(), listOf("发现新版本 3.2.0", "此版本为必要更新", "修复了已知问题").all { t -> shown.any { t in it } })

        // Robolectric numbers downloads from 0, the system from 1: take 0 first.
        val id = downloadManager.enqueue(DownloadManager.Request(Uri.parse(StubServer.host))) + 1
        // The tap queues the APK download. If the dummy request above got 0, this one gets 1,
        // which is the id computed before the tap and looked up below; the dialog must also close.
        dialog.click("立即更新")
        val request = shadowOf(shadowOf(downloadManager).getRequest(id))
        assertEquals("${StubServer.host}/downloads/app-3.2.0.apk", request.uri.toString())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // The request is marked successful before the completion broadcast, which carries the same
        // id, so the installer intent checked below follows a finished download.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        // nextStartedActivity returns the most recently started intent, expected to be a view of
        // the APK by its package-archive MIME type.
        val installer = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
    }

    @Test
    fun clearingTheCacheAfterConfirmingEmptiesTheDiskCaches() {
        // Writes one committed entry into Coil's disk cache so there is something to clear; the
        // end of the test waits for openSnapshot of the same key to return null.
        val images = context.imageLoader.diskCache!!
        images.openEditor("cover")!!.run {
            File(metadata.toString()).writeText("meta")
            File(data.toString()).writeText("png")
            commit()
        }
        // Creates the image HTTP cache folder with one file, so the removal of the whole folder
        // can be observed.
        val httpCache = File(context.cacheDir, IMAGE_HTTP_CACHE_DIR).apply { mkdirs(); resolve("journal").writeText("x") }
        // Confirms the seeded entry counts toward the cache size before clearing, so an empty
        // cache afterwards is a real change.
        assertTrue(images.size > 0)

        val screen = openSettings()
        screen.click("清理缓存")
        dialog.click("清理")
        // Both caches must go: the Coil entry no longer opens, and the HTTP cache folder itself,
        // not just its file, no longer exists.
        idleUntil { images.openSnapshot("cover") == null && !httpCache.exists() }
    }

    @Test
    fun thePrivacyPolicyAndTheTermsOpenFromTheSettingsAsBuiltInPages() {
        val screen = openSettings()
        screen.click("隐私政策")
        screen.waitForText("我们收集的信息")
        // Back leaves the policy page, and 设置 is tapped again before the terms are opened.
        controller.get().onBackPressedDispatcher.onBackPressed()
        screen.click("设置")
        screen.click("服务条款")
        screen.waitForText("条款变更")
    }
}
