/*
 * Drives the in-app download manager end to end against the stub server: an ad-unlocked resource
 * download that is later imported and deleted, a duplicate skin start, a missing-file failure, and
 * the choice of which app receives an import. Every test reads task state from the downloadTasks
 * Compose state, which the download functions update on the main-dispatcher scope. setUp points
 * the downloader and FileProvider at this test's files directory before any download runs. The
 * activity-driven test keeps its controller so flush can tear it down and drain the looper.
 */
package com.weltevo.app.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.FileProvider
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.AppManagedDownloader
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.SkinItem
import com.weltevo.app.dialog
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.startMainActivity
import com.weltevo.app.ui.screen.AppDownloadTask
import com.weltevo.app.waitForText
import com.weltevo.stub.StubServer
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppDownloadsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Work launched here runs on Robolectric's main looper, so it only moves forward when idle or
     * idleUntil drains that looper.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * This is the shared list of tasks that startManagedSkinDownload and
     * welteVoAppDeleteDownloadTask write to; task() and taskFile() read it back.
     */
    private val downloadTasks = mutableStateOf(emptyList<AppDownloadTask>())
    /**
     * This stays null in tests that never start the activity, which is why flush uses safe calls.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        resetStubWithConsent()
        // initialize runs before the reflective overwrite so that this test's downloadDir is the
        // one left in place. Clearing FileProvider's static sCache makes the next URI lookup
        // rebuild its roots against this test's filesDir.
        AppManagedDownloader.initialize(context)
        // The downloader's folder and FileProvider's roots stay those of the JVM's first test, as an app's
        // would for its process; each test has its own files directory.
        AppManagedDownloader::class.java.getDeclaredField("downloadDir").apply { isAccessible = true }
            .set(AppManagedDownloader, File(context.filesDir, "downloads"))
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun flush() {
        // Home's hero slider keeps a timer running while the activity lives.
        controller?.pause()?.stop()?.destroy()
        idle()
    }

    /**
     * This returns null once the task has been removed from the list, which the record-only delete
     * test waits for.
     */
    private fun task(id: Long) = downloadTasks.value.firstOrNull { it.downloadId == id }

    /**
     * localUri holds a file URI string, and its path gives the file on disk; the !! throws if the
     * URI has no path.
     */
    private fun taskFile(task: AppDownloadTask) = File(Uri.parse(task.localUri).path!!)

    /** Installs an app [label]led [packageName] that views any file. */
    private fun installViewer(packageName: String, label: String) {
        val packages = shadowOf(context.packageManager)
        // nonLocalizedLabel is the label the package manager reports for the app, which lets two
        // packages share the label while differing in package name.
        val info = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        packages.installPackage(PackageInfo().apply { this.packageName = packageName; applicationInfo = info })
        val activity = ComponentName(packageName, "$packageName.ViewActivity")
        packages.addActivityIfNotPresent(activity)
        packages.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply { addDataType("*/*") })
    }

    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun aResourcesSiteDownloadLandsItsFileThatImportsIntoMinecraftAndDeletesWithItsTask() {
        // TTAdSdk.failingCodeIds is emptied before the ad-unlock button is tapped, so this test
        // starts from an empty set whatever ran before it.
        TTAdSdk.failingCodeIds.clear()
        installViewer("com.mojang.minecraftpe", "Minecraft")
        // The push_link extra opens the page for resource 1 directly instead of going through
        // Home.
        controller = startMainActivity(Intent().putExtra("push_link", "/resource/1"))
        val screen = controller!!.get().compose
        screen.waitForText("观看视频广告解锁下载")
        screen.click("观看视频广告解锁下载")
        // The wait requires both that the latest dialog is showing and that it lists 本站下载, because
        // the dialog can appear before its options are laid out.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialog.shows("本站下载") }
        dialog.click("本站下载")
        idleUntil { ShadowToast.getTextOfLatestToast() == "已加入下载管理器" }

        // Back returns to Home, whose top bar holds the menu that leads to the download manager.
        controller!!.get().onBackPressedDispatcher.onBackPressed()
        screen.waitForText("菜单")
        screen.click("菜单")
        screen.click("下载管理")
        // The import button only appears for a task that has finished, so waiting for it also
        // waits for the transfer.
        screen.waitForText("导入到 Minecraft")
        // single fails if there is no task for resource 1, or more than one.
        val task = queryAppDownloads().single { it.itemType == "resource" && it.itemId == 1 }
        val file = taskFile(task)
        assertEquals(4, task.status)
        assertTrue(file.name.endsWith("skyblock.mcworld"))
        // The saved bytes must equal what the stub serves at the same path.
        assertTrue(file.readBytes().contentEquals(URL("${StubServer.host}/uploads/files/skyblock.mcworld").readBytes()))

        screen.click("导入到 Minecraft")
        // nextStartedActivity pops the intent the import started, so each click is checked against
        // its own intent.
        val sent = shadowOf(context).nextStartedActivity
        assertEquals("com.mojang.minecraftpe", sent.component?.packageName)
        // The file is exposed through the app's FileProvider authority under the downloads path
        // name, not as a file URI.
        assertEquals("content://com.weltevo.app.fileprovider/downloads/${file.name}", sent.data.toString())

        screen.click("删除")
        // Choosing 删除任务和文件 removes the file as well as the record, which the next two lines check
        // through the record count and the disk.
        dialog.click("删除任务和文件")
        screen.waitForText("下载记录 · 0")
        assertFalse(file.exists())
    }

    @Test
    fun skinDownloadRunsOnceIntoAFileWithTheStubsBytesAndARecordOnlyDeleteKeepsTheFile() {
        val skin = SkinItem(id = 1, name = "蓝衣骑士", filePath = "/uploads/skins/knight.png")
        // The count is taken first so the check below is relative to whatever records already
        // exist.
        val before = queryAppDownloads().size
        // Holding the stub's lock keeps the first transfer waiting for its answer, so the second
        // start meets an active task.
        synchronized(StubServer) {
            // runBlocking returns after both start calls have returned; the second call runs while
            // the first transfer is still blocked on the stub.
            runBlocking {
                startManagedSkinDownload(context, downloadTasks, scope, skin, null)
                startManagedSkinDownload(context, downloadTasks, scope, skin, null)
            }
        }
        // Exactly one new record shows that the second start did not add a task.
        assertEquals(before + 1, queryAppDownloads().size)
        val id = queryAppDownloads().first { it.itemType == "skin" && it.itemId == 1 }.downloadId
        // The file is read only after the task reaches status 4.
        idleUntil { task(id)?.status == 4 }
        val file = taskFile(task(id)!!)
        assertTrue(file.readBytes().contentEquals(URL("${StubServer.host}/uploads/skins/knight.png").readBytes()))
        assertEquals(1, LocalDownloadStore.getSkinRecords().first().itemId)

        // With deleteFile = false and clearTask = true, the task leaves the list but the file it
        // wrote stays on disk.
        welteVoAppDeleteDownloadTask(context, scope, downloadTasks, task(id)!!, deleteFile = false, clearTask = true)
        idleUntil { task(id) == null }
        assertTrue(file.exists())
    }

    @Test
    fun downloadOfAMissingFileEndsFailed() {
        // Here the item has no filePath and the path comes through the last argument, the reverse
        // of the skin test above, and the stub has no file at that path.
        runBlocking { startManagedSkinDownload(context, downloadTasks, scope, SkinItem(id = 9, name = "无"), "/uploads/skins/none.png") }
        idleUntil { downloadTasks.value.any { it.itemId == 9 && it.status == 5 } }
        // The failed task's statusMessage carries the server's 404; the !! fails the test if no
        // message was set.
        assertTrue(downloadTasks.value.first { it.itemId == 9 }.statusMessage!!.contains("404"))
    }

    @Test
    fun importSendsThePackToMinecraftBedrockFirstThenAnAppLabelledMinecraftElseNone() {
        // The file is placed under the downloads folder so that FileProvider can map it to a
        // content URI.
        val file = File(context.filesDir, "downloads/pack.mcpack").apply { parentFile!!.mkdirs(); writeText("pack") }
        val pack = AppDownloadTask(
            1L, "材质包", "resource", 3, true, null, 4, 0, null, 100, 4L, 4L, Uri.fromFile(file).toString(), null, null, 0L,
        )
        // This calls the import and then pops the next started intent, checks its action and URI,
        // and returns the target package, or null when nothing was started.
        fun importedTo(): String? {
            welteVoAppImportToMinecraft(context, pack)
            return shadowOf(context).nextStartedActivity?.also {
                assertEquals(Intent.ACTION_VIEW, it.action)
                assertEquals("content://com.weltevo.app.fileprovider/downloads/pack.mcpack", it.data.toString())
            }?.component?.packageName
        }

        // With only a viewer labelled 文件管理, nothing is started, so the generic file viewer is not
        // used.
        installViewer("com.example.files", "文件管理")
        assertNull(importedTo())
        installViewer("com.example.launcher", "Minecraft")
        // An app labelled Minecraft is chosen when no com.mojang.minecraftpe package is installed.
        assertEquals("com.example.launcher", importedTo())
        installViewer("com.mojang.minecraftpe", "Minecraft")
        // Once com.mojang.minecraftpe is installed, it wins over the other app that has the same
        // label.
        assertEquals("com.mojang.minecraftpe", importedTo())
    }
}
