/*
 * Renders the download manager as one lazy list: a header, the active section with a refresh
 * button, then the history section, each showing either its empty-state item or one card per task.
 * Both lists and every action come from the caller. The only state kept here is which task the
 * delete dialog is for: a card's delete button sets it, the dialog appears, and either dialog
 * button clears it before calling onDeleteTask (task and file) or onDeleteTaskRecordOnly.
 */
package com.weltevo.app.ui.screen

import android.text.format.Formatter
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Downloaded files of these types can be handed to Minecraft. */
private val minecraftImportExtensions = setOf("mcpack", "mcworld", "mcaddon")

/**
 * The download manager: the [activeTasks] (queued, running, paused) with their progress and the
 * [finishedTasks] (done, failed), each list with its empty state. A finished file opens or, for a
 * Minecraft package, imports into Minecraft; a task with a source item opens its detail; deleting
 * asks whether the downloaded file goes too.
 */
@Composable
fun DownloadsScreen(
    activeTasks: List<AppDownloadTask>,
    finishedTasks: List<AppDownloadTask>,
    onOpenTaskDetail: (AppDownloadTask) -> Unit,
    onOpenFile: (AppDownloadTask) -> Unit,
    onImportToMinecraft: (AppDownloadTask) -> Unit,
    onRefresh: () -> Unit,
    onDeleteTask: (AppDownloadTask) -> Unit,
    onDeleteTaskRecordOnly: (AppDownloadTask) -> Unit,
) {
    // Null while no dialog is open; remember keeps the chosen task across recompositions until a
    // dialog button or a dismissal sets it back to null.
    var deletingTask by remember { mutableStateOf<AppDownloadTask?>(null) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { DownloadsScreenHeaderItem(this) }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title the free width so the refresh button sits at the
                // row's end; three active tasks read "进行中 · 3".
                DownloadListTitle("进行中 · ${activeTasks.size}", Modifier.weight(1f))
                TextButton(onClick = onRefresh) { Text("刷新") }
            }
        }
        // The empty-state item is added only for an empty list, so each section shows either it or
        // task cards, never both.
        if (activeTasks.isEmpty()) item { DownloadsNoActiveTasksItem(this) }
        // Keying by downloadId keeps each card attached to its task as the lists change; ids must
        // be unique across both lists, since LazyColumn rejects duplicate keys.
        items(activeTasks, key = { it.downloadId }) { task ->
            DownloadTaskCard(task, onOpenTaskDetail, onOpenFile, onImportToMinecraft) { deletingTask = task }
        }
        item { DownloadListTitle("下载记录 · ${finishedTasks.size}") }
        if (finishedTasks.isEmpty()) item { DownloadsNoHistoryItem(this) }
        items(finishedTasks, key = { it.downloadId }) { task ->
            DownloadTaskCard(task, onOpenTaskDetail, onOpenFile, onImportToMinecraft) { deletingTask = task }
        }
    }
    // Tapping outside or pressing back only closes the dialog and deletes nothing; both buttons
    // clear deletingTask before the callback runs.
    deletingTask?.let { task ->
        AlertDialog(
            onDismissRequest = { deletingTask = null },
            title = { Text("删除下载任务") },
            text = { Text("删除「${task.title}」的任务，可同时删除已下载的文件。") },
            confirmButton = {
                TextButton(onClick = { deletingTask = null; onDeleteTask(task) }) { Text("删除任务和文件") }
            },
            dismissButton = {
                TextButton(onClick = { deletingTask = null; onDeleteTaskRecordOnly(task) }) { Text("仅删除记录") }
            },
        )
    }
}

@Composable
private fun DownloadListTitle(text: String, modifier: Modifier = Modifier) {
    Text(text = text, modifier = modifier, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}

/**
 * One task: its title, its state line, a progress bar while it is queued or running, and the
 * actions its state allows.
 */
@Composable
private fun DownloadTaskCard(
    task: AppDownloadTask,
    onOpenTaskDetail: (AppDownloadTask) -> Unit,
    onOpenFile: (AppDownloadTask) -> Unit,
    onImportToMinecraft: (AppDownloadTask) -> Unit,
    onDelete: () -> Unit,
) {
    val context = LocalContext.current
    // Negative byte counts are clamped to zero before being formatted as a short locale-aware
    // size.
    fun size(bytes: Long) = Formatter.formatShortFileSize(context, bytes.coerceAtLeast(0L))
    val done = task.status == AppDownloadStatus.SUCCESSFUL
    // Every status not matched by a branch, FAILED included, falls to the failure text, using
    // statusMessage or a generic fallback when it is null.
    val stateText = when (task.status) {
        AppDownloadStatus.PENDING -> "等待下载"
        // A total above zero gives percent and both sizes, e.g. half of a 4 MB file reads "下载中 50%
        // · 2.0 MB / 4.0 MB"; a total of zero or less shows only the bytes received.
        AppDownloadStatus.RUNNING -> if (task.totalBytes > 0) {
            "下载中 ${task.progressPercent}% · ${size(task.bytesDownloaded)} / ${size(task.totalBytes)}"
        } else {
            "下载中 · ${size(task.bytesDownloaded)}"
        }
        AppDownloadStatus.PAUSED -> "已暂停"
        AppDownloadStatus.SUCCESSFUL -> "已完成 · ${size(task.totalBytes)}"
        else -> "下载失败：${task.statusMessage ?: "未知错误"}"
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.12f)),
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = task.title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
            )
            // Only FAILED is drawn in the error colour; any other status reaching the failure text
            // keeps the muted colour.
            Text(
                text = stateText,
                style = MaterialTheme.typography.bodySmall,
                color = if (task.status == AppDownloadStatus.FAILED) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Paused and finished tasks get no bar; progressPercent is scaled to 0..1, so 37
            // becomes 0.37.
            if (task.status == AppDownloadStatus.PENDING || task.status == AppDownloadStatus.RUNNING) {
                LinearProgressIndicator(progress = { task.progressPercent / 100f }, modifier = Modifier.fillMaxWidth())
            }
            FlowRow {
                if (done) TextButton(onClick = { onOpenFile(task) }) { Text("打开文件") }
                // The extension is the text after the last dot, lowercased, so "pack.MCPACK"
                // matches; a null localUri becomes an empty string and never matches.
                if (done && task.localUri.orEmpty().substringAfterLast('.').lowercase() in minecraftImportExtensions) {
                    TextButton(onClick = { onImportToMinecraft(task) }) { Text("导入到 Minecraft") }
                }
                // Only tasks tied to a source item (itemId above zero) can open a detail page.
                if (task.itemId > 0) TextButton(onClick = { onOpenTaskDetail(task) }) { Text("查看详情") }
                // Delete is offered in every state and only opens the confirmation dialog through
                // onDelete.
                TextButton(onClick = onDelete) { Text("删除") }
            }
        }
    }
}
