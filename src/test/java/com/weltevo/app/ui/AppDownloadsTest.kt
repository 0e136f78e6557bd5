package com.weltevo.app.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.AppManagedDownloader
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.SkinItem
import com.weltevo.app.dialog
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.texts
import com.weltevo.app.ui.screen.AppDownloadTask
import com.weltevo.app.ui.screen.DownloadsScreen
import com.weltevo.stub.StubServer
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AppDownloadsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(Dispatchers.Main)
    private val downloadTasks = mutableStateOf(emptyList<AppDownloadTask>())

    @Before
    fun setUp() {
        resetStubWithConsent()
        AppManagedDownloader.initialize(context)
    }

    private fun task(id: Long) = downloadTasks.value.firstOrNull { it.downloadId == id }

    private fun taskFile(task: AppDownloadTask) = File(Uri.parse(task.localUri).path!!)

    @Test
    fun skinDownloadRunsOnceIntoAFileWithTheStubsBytesAndDeletesWithIt() {
        val skin = SkinItem(id = 1, name = "蓝衣骑士", filePath = "/uploads/skins/knight.png")
        val before = queryAppDownloads().size
        // Holding the stub's lock keeps the first transfer waiting for its answer, so the second
        // start meets an active task.
        synchronized(StubServer) {
            runBlocking {
                startManagedSkinDownload(context, downloadTasks, scope, skin, null)
                startManagedSkinDownload(context, downloadTasks, scope, skin, null)
            }
        }
        assertEquals(before + 1, queryAppDownloads().size)
        val id = queryAppDownloads().first { it.itemType == "skin" && it.itemId == 1 }.downloadId
        idleUntil { task(id)?.status == 4 }
        val file = taskFile(task(id)!!)
        assertTrue(file.readBytes().contentEquals(URL("${StubServer.host}/uploads/skins/knight.png").readBytes()))
        assertEquals(1, LocalDownloadStore.getSkinRecords().first().itemId)

        welteVoAppDeleteDownloadTask(context, scope, downloadTasks, task(id)!!, deleteFile = true, clearTask = true)
        idleUntil { task(id) == null }
        assertFalse(file.exists())
    }

    @Test
    fun downloadOfAMissingFileEndsFailed() {
        runBlocking { startManagedSkinDownload(context, downloadTasks, scope, SkinItem(id = 9, name = "无"), "/uploads/skins/none.png") }
        idleUntil { downloadTasks.value.any { it.itemId == 9 && it.status == 5 } }
        assertTrue(downloadTasks.value.first { it.itemId == 9 }.statusMessage!!.contains("404"))
    }

    @Test
    fun importSendsThePackToMinecraftBedrockFirstThenAnAppLabelledMinecraftElseNone() {
        val file = File(context.filesDir, "downloads/pack.mcpack").apply { parentFile!!.mkdirs(); writeText("pack") }
        val pack = AppDownloadTask(
            1L, "材质包", "resource", 3, true, null, 4, 0, null, 100, 4L, 4L, Uri.fromFile(file).toString(), null, null, 0L,
        )
        val packages = shadowOf(context.packageManager)
        fun installViewer(packageName: String, label: String) {
            val info = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
            packages.installPackage(PackageInfo().apply { this.packageName = packageName; applicationInfo = info })
            val activity = ComponentName(packageName, "$packageName.ViewActivity")
            packages.addActivityIfNotPresent(activity)
            packages.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply { addDataType("*/*") })
        }
        fun importedTo(): String? {
            welteVoAppImportToMinecraft(context, pack)
            return shadowOf(context).nextStartedActivity?.also {
                assertEquals(Intent.ACTION_VIEW, it.action)
                assertEquals("content://com.weltevo.app.fileprovider/downloads/pack.mcpack", it.data.toString())
            }?.component?.packageName
        }

        installViewer("com.example.files", "文件管理")
        assertNull(importedTo())
        installViewer("com.example.launcher", "Minecraft")
        assertEquals("com.example.launcher", importedTo())
        installViewer("com.mojang.minecraftpe", "Minecraft")
        assertEquals("com.mojang.minecraftpe", importedTo())
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun pageListsTasksAndDeletesWithOrWithoutTheFile() {
        fun task(id: Long, status: Int, file: String) =
            AppDownloadTask(id, "任务$id", "skin", 1, true, null, status, 0, "HTTP 404", 0, 0L, 0L, "file:///x/$file", null, null, 0L)
        val deleted = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            DownloadsScreen(
                activeTasks = emptyList(),
                finishedTasks = listOf(task(1, 4, "a.mcpack"), task(2, 5, "b.png")),
                onOpenTaskDetail = {}, onOpenFile = {}, onImportToMinecraft = {}, onRefresh = {},
                onDeleteTask = { deleted += "${it.title} 和文件" },
                onDeleteTaskRecordOnly = { deleted += "${it.title} 记录" },
            )
        }
        idle()
        val texts = activity.compose.texts()
        assertTrue(texts.containsAll(listOf("当前没有下载任务", "导入到 Minecraft", "下载失败：HTTP 404")))
        assertEquals(1, texts.count { it == "导入到 Minecraft" })

        activity.compose.click("删除")
        dialog.click("仅删除记录")
        assertEquals(listOf("任务1 记录"), deleted)
    }
}
