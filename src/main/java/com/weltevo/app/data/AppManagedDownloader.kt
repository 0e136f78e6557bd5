package com.weltevo.app.data

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import com.weltevo.app.ui.screen.AppDownloadStatus
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.Request

/**
 * The app's own download engine. Each task is a row of [LocalDownloadStore]'s managed task table
 * (status an [AppDownloadStatus] code), and its file is fetched over [ApiClient]'s
 * consent-checked OkHttp client into the app's storage, `files/downloads/`.
 */
object AppManagedDownloader {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val transfers = ConcurrentHashMap<Long, Job>()
    private lateinit var downloadDir: File
    private var lastTaskId = 0L

    /**
     * Opens the local store and takes up again the tasks that an earlier run left queued or
     * running. Later calls do nothing.
     */
    @Synchronized
    fun initialize(context: Context) {
        if (::downloadDir.isInitialized) return
        LocalDownloadStore.initialize(context)
        downloadDir = File(context.applicationContext.filesDir, "downloads")
        LocalDownloadStore.getActiveManagedDownloadTasks().forEach(::transfer)
    }

    /**
     * Starts downloading [url] as the file of item [itemType]/[itemId] and returns the task id.
     * An item that already has an active task keeps it, and its id is returned.
     */
    @Synchronized
    fun enqueue(itemType: String, itemId: Int, title: String, url: String, sourceUrl: String?, fileName: String): Long {
        LocalDownloadStore.findExistingActiveManagedDownloadTask(itemType, itemId)?.let { return it.taskId }
        val taskId = maxOf(System.currentTimeMillis(), lastTaskId + 1).also { lastTaskId = it }
        // The task id keeps files of the same name apart; path separators can't leave the folder.
        val file = File(downloadDir, "${taskId}_${fileName.replace(Regex("[/\\\\:]"), "_")}")
        val record = ManagedDownloadTaskRecord(
            taskId = taskId,
            itemType = itemType,
            itemId = itemId,
            title = title,
            sourceUrl = sourceUrl,
            requestUri = url,
            status = AppDownloadStatus.PENDING,
            localUri = Uri.fromFile(file).toString(),
            mediaType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()),
        )
        LocalDownloadStore.upsertManagedDownloadTask(record)
        transfer(record)
        return taskId
    }

    /** Stops task [taskId] if it runs, removes it from the store, and its file when [deleteFile]. */
    suspend fun delete(taskId: Long, deleteFile: Boolean) {
        transfers.remove(taskId)?.cancelAndJoin()
        val record = LocalDownloadStore.getManagedDownloadTask(taskId)
        LocalDownloadStore.deleteManagedDownloadTask(taskId)
        if (deleteFile) record?.localUri?.let { Uri.parse(it).path }?.let { File(it).delete() }
    }

    /** Fetches [record]'s file in the background, saving its progress and its end in the store. */
    private fun transfer(record: ManagedDownloadTaskRecord) {
        transfers[record.taskId] = scope.launch {
            // updatedAt 0 lets the store stamp each save with the current time.
            var task = record.copy(status = AppDownloadStatus.RUNNING, statusMessage = null, bytesDownloaded = 0L, updatedAt = 0L)
            LocalDownloadStore.upsertManagedDownloadTask(task)
            task = try {
                val file = File(Uri.parse(record.localUri).path!!)
                val request = Request.Builder().url(record.requestUri.orEmpty()).build()
                ApiClient.httpClient.newCall(request).execute().use { response ->
                    check(response.isSuccessful) { "下载失败（HTTP ${response.code}）" }
                    val body = response.body!!
                    task = task.copy(
                        totalBytes = body.contentLength(),
                        mediaType = record.mediaType ?: body.contentType()?.let { "${it.type}/${it.subtype}" },
                    )
                    file.parentFile?.mkdirs()
                    var savedAt = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                ensureActive()
                                val count = input.read(buffer)
                                if (count < 0) break
                                output.write(buffer, 0, count)
                                task = task.copy(bytesDownloaded = task.bytesDownloaded + count)
                                // Progress is saved at most twice a second.
                                if (System.currentTimeMillis() - savedAt > 500) {
                                    savedAt = System.currentTimeMillis()
                                    LocalDownloadStore.upsertManagedDownloadTask(task)
                                }
                            }
                        }
                    }
                    task.copy(status = AppDownloadStatus.SUCCESSFUL, totalBytes = task.bytesDownloaded)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                task.copy(status = AppDownloadStatus.FAILED, statusMessage = e.message ?: "下载失败")
            }
            LocalDownloadStore.upsertManagedDownloadTask(task)
            transfers.remove(record.taskId)
        }
    }
}
