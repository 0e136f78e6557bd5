package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.AppUser
import com.weltevo.app.data.FeedbackTicket
import com.weltevo.app.data.FeedbackTicketMessage

/**
 * The feedback page. Signed out, it asks to sign in. With [activeTicket] open it shows the
 * ticket's messages, oldest first, with a reply card and a close button until the ticket is
 * closed; otherwise the user's [tickets] with a button that opens the new-ticket form.
 */
@Composable
fun FeedbackScreen(
    user: AppUser?,
    tickets: List<FeedbackTicket>,
    activeTicket: FeedbackTicket?,
    loading: Boolean,
    submitting: Boolean,
    onRefresh: () -> Unit,
    onSelect: (FeedbackTicket) -> Unit,
    onBack: () -> Unit,
    onReply: (Int, String, List<String>) -> Unit,
    onClose: (Int) -> Unit,
    onCreate: (String, String, String) -> Unit,
) {
    var creating by rememberSaveable { mutableStateOf(false) }
    var subject by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    var priority by rememberSaveable { mutableStateOf("low") }
    var reply by rememberSaveable { mutableStateOf("") }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        when {
            user == null -> item {
                Text("请先登录，登录后即可提交反馈并查看客服回复。", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            activeTicket != null -> {
                item { FeedbackBackRow(activeTicket.subject, onBack) }
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(feedbackStatusLabel(activeTicket.status), Modifier.weight(1f), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                        if (activeTicket.status != "closed") TextButton(onClick = { onClose(activeTicket.id) }) { Text("关闭反馈") }
                    }
                }
                items(activeTicket.messages.size) { index -> MessageItemContent(activeTicket.messages)(this, index) }
                if (activeTicket.status != "closed") item {
                    ReplyCardItem(reply, { reply = it }, submitting) {
                        onReply(activeTicket.id, reply, emptyList())
                        reply = ""
                    }(this)
                }
            }
            creating -> {
                item { FeedbackBackItem { creating = false } }
                item {
                    Card(shape = RoundedCornerShape(22.dp), colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surface)) {
                        FeedbackFormContent(subject, { subject = it }, description, { description = it }, submitting, {
                            onCreate(subject, description, priority)
                            creating = false
                            subject = ""
                            description = ""
                        }, priority, { priority = it })
                    }
                }
            }
            else -> {
                item { ModernSectionHeader(title = "我的反馈", eyebrow = "反馈", subtitle = "提交问题或建议，客服会在这里回复你。") }
                item { CreateTicketItem { creating = true }(this) }
                if (tickets.isEmpty() && !loading) item { EmptyTicketsItem(onRefresh)(this) }
                items(tickets, key = { it.id }) { ticket ->
                    Card(
                        modifier = Modifier.fillMaxWidth().clickable(onClick = OpenTicketAction({ onSelect(ticket) }, ticket)),
                        shape = RoundedCornerShape(22.dp),
                        colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surface),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.12f)),
                    ) {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(ticket.subject, fontWeight = FontWeight.Bold)
                            Text(
                                "${feedbackStatusLabel(ticket.status)} · ${ticket.updatedAt}",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
        }
    }
}

/** The shown word for a ticket status: closed, answered by support, or waiting. */
private fun feedbackStatusLabel(status: String): String = when (status) {
    "closed" -> "已关闭"
    "answered" -> "已回复"
    else -> "待处理"
}

/** A row with a back button and the page [title]. */
@Composable
fun FeedbackBackRow(title: String, onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "返回") }
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
    }
}

/** The empty ticket list: a short note and a refresh button. */
@Composable
fun FeedbackEmptyCard(onRefresh: () -> Unit) {
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp), colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surfaceVariant)) {
        Column(
            Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text("还没有反馈记录", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Text("遇到问题或有建议时，点击上方按钮新建反馈。", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            OutlinedButton(onClick = onRefresh) { Text("刷新") }
        }
    }
}

/** One ticket message: who wrote it (support or the user), when, and the text. */
@Composable
fun FeedbackMessageCard(message: FeedbackTicketMessage) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            if (message.isAdmin) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                "${if (message.isAdmin) "客服" else message.username} · ${message.createdAt}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
            Text(message.message, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
