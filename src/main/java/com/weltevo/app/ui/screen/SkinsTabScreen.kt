/*
 * Renders the Skins tab as one LazyColumn: the header with the upload button, an optional status
 * panel, the sort chips, the skins or an empty notice, and the pager. Paging, sorting, submitting
 * and feedback all live in the caller and arrive as parameters. The only local state is whether
 * the upload dialog is open. The dialog gives back a name and an optional picked PNG payload,
 * closes, and hands both to onSubmitSkin.
 */
package com.weltevo.app.ui.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.SkinItem
import com.weltevo.app.data.UploadImagePayload

/** The list's sort keys (sent as the sort parameter) and their names. */
private val SKIN_SORT_OPTIONS = listOf("latest" to "最新", "hot" to "最热", "likes" to "最多点赞")

/** The audit states an upload comes back with, as shown to the user. */
private fun skinAuditStatusLabel(status: String): String = when (status) {
    "approved", "published" -> "已通过"
    "rejected" -> "未通过审核"
    else -> "待审核"
}

/**
 * The Skins tab: the sort chips, the page of [items] (a tap hands the skin to [onOpenSkin]) with
 * its pager, and the upload form (name and PNG file, for logged-in users) with its progress,
 * result and audit state.
 */
@Composable
internal fun SkinsTabScreen(
    items: List<SkinItem>,
    listState: LazyListState,
    selectedSort: String,
    skinPage: Int,
    skinTotalPages: Int,
    submitting: Boolean,
    progress: String?,
    auditStatus: String?,
    feedback: String?,
    feedbackIsError: Boolean,
    isLoggedIn: Boolean,
    onUpdateSort: (String) -> Unit,
    onPrevPage: () -> Unit,
    onNextPage: () -> Unit,
    onOpenSkin: (SkinItem) -> Unit,
    onSubmitSkin: (String, UploadImagePayload?) -> Unit,
    onClearFeedback: () -> Unit,
) {
    // Held with remember, so the dialog flag survives recomposition of the tab.
    val uploadFormVisible = remember { mutableStateOf(false) }
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("玩家皮肤", Modifier.weight(1f), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Black)
                // Off when logged out or while a submission runs, so a second upload can't start
                // over the first; the label also changes for logged-out users.
                FilledTonalButton(onClick = { uploadFormVisible.value = true }, enabled = isLoggedIn && !submitting) {
                    Text(if (isLoggedIn) "上传皮肤" else "登录后上传")
                }
            }
        }
        // The panel shows while submitting or whenever feedback is set. Progress text wins over
        // feedback, and the colour follows feedbackIsError even while progress is shown.
        if (submitting || feedback != null) {
            item {
                DetailPanel(Modifier.padding(horizontal = 16.dp)) {
                    Text(
                        progress ?: feedback.orEmpty(),
                        color = if (feedbackIsError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                    )
                    // The audit line shows whenever auditStatus is non-null. Any status other than
                    // approved, published or rejected reads as pending.
                    auditStatus?.let { Text("审核状态：${skinAuditStatusLabel(it)}", fontWeight = FontWeight.Bold) }
                    // The dismiss button is hidden while a submission is running.
                    if (!submitting) TextButton(onClick = onClearFeedback) { Text("知道了") }
                }
            }
        }
        item {
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip is selected when its key equals selectedSort; a tap sends the key, such
                // as "hot", not the label.
                SKIN_SORT_OPTIONS.forEach { (key, label) -> SelectionChip(label, key == selectedSort) { onUpdateSort(key) } }
            }
        }
        // The empty notice replaces the list, but the pager below still shows.
        if (items.isEmpty()) item { Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { Text("暂无皮肤") } }
        // Skins are keyed by id, so item state follows a skin when a page reloads in a new order.
        items(items.size, key = { items[it].id }) { index ->
            Box(Modifier.padding(horizontal = 16.dp)) { SkinItemContent(items, index, onOpenSkin) }
        }
        // The pager is always the last row, whether or not the page has skins.
        item { Box(Modifier.padding(horizontal = 16.dp)) { ResourcePagerCard(skinPage, skinTotalPages, onPrevPage, onNextPage) } }
    }
    // Submitting closes the dialog before calling onSubmitSkin. Its name and file are remembered
    // inside the dialog, so they are dropped when it closes and a reopened form starts empty.
    if (uploadFormVisible.value) {
        SkinUploadDialog(onDismiss = { uploadFormVisible.value = false }) { name, upload ->
            uploadFormVisible.value = false
            onSubmitSkin(name, upload)
        }
    }
}

/** The upload form: the skin's name and its PNG file, picked from the device. */
@Composable
private fun SkinUploadDialog(onDismiss: () -> Unit, onSubmit: (String, UploadImagePayload?) -> Unit) {
    // The picked file's URI is read through this context.
    val context = LocalContext.current
    val name = remember { mutableStateOf("") }
    val upload = remember { mutableStateOf<UploadImagePayload?>(null) }
    // The system picker opens for "image/png". A cancel gives null and keeps any earlier choice;
    // otherwise the file is read into a payload.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) upload.value = readUploadImagePayload(context, uri)
    }
    // Submit is always on and passes the name as typed and a payload that may be null; any checks
    // are left to onSubmit.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("上传皮肤") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(name.value, { name.value = it }, label = { Text("皮肤名称") }, singleLine = true)
                FilledTonalButton(onClick = { picker.launch("image/png") }) {
                    // Shows the picked file name when it is non-blank; otherwise shows the pick
                    // prompt.
                    Text(upload.value?.fileName?.ifBlank { null }?.let { "已选择：$it" } ?: "选择皮肤 PNG 文件")
                }
                Text("支持 64×64 或 64×32 的 PNG 皮肤，上传后需审核。", style = MaterialTheme.typography.bodySmall)
            }
        },
        confirmButton = { TextButton(onClick = { onSubmit(name.value, upload.value) }) { Text("提交审核") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
