/*
 * Lets the user query a server's status by address and edition, then shows the result in a panel.
 * The address and edition are kept across configuration changes, and both go to onQuery on a
 * button tap. Errors can appear twice: errorMessage from the caller, and the result's own message
 * inside the panel. Result fields that are blank are hidden by StatusLine.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ServerStatusPayload

/**
 * The server status checker: an address and an edition (Java or Bedrock) go to [onQuery]; the
 * answer shows online state, players, version, MOTD, SRV record and the resolved address.
 * [onClear] empties the result.
 */
@Composable
internal fun ServerStatusToolScreen(
    loading: Boolean,
    result: ServerStatusPayload?,
    errorMessage: String?,
    onQuery: (String, String) -> Unit,
    onClear: () -> Unit,
) {
    // rememberSaveable keeps the typed address and the chosen edition across configuration
    // changes.
    val address = rememberSaveable { mutableStateOf("") }
    // The edition starts as "java" and only ever holds one of the two chip keys below.
    val edition = rememberSaveable { mutableStateOf("java") }
    ToolCanvas("服务器状态查询") {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedTextField(
                value = address.value,
                onValueChange = { address.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("服务器地址") },
                placeholder = { Text("例如 play.example.com:25565") },
                singleLine = true,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("java" to "Java 版", "bedrock" to "基岩版").forEach { (key, label) ->
                    FilterChip(selected = edition.value == key, onClick = { edition.value = key }, label = { Text(label) })
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Querying is disabled while a request is loading or the address is blank; the
                // address is passed as typed, without trimming.
                Button(onClick = { onQuery(address.value, edition.value) }, enabled = !loading && address.value.isNotBlank()) {
                    // ServerStatusCheckLabel returns a RowScope lambda, and it is invoked with the
                    // Button's row scope as receiver.
                    ServerStatusCheckLabel(loading)(this)
                }
                // The clear button appears only when there is a result or an error to clear.
                if (result != null || errorMessage != null) TextButton(onClick = onClear) { Text("清空结果") }
            }
            errorMessage?.let { ToolMessage(it, isError = true) }
            result?.let { ServerStatusResultPanel(it) }
        }
    }
}

@Composable
private fun ServerStatusResultPanel(result: ServerStatusPayload) {
    DetailPanel {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            HeroPill(if (result.online) "在线" else "离线", if (result.online) Color(0xFF24804A) else Color(0xFF5F646C))
            Text(result.address, fontWeight = FontWeight.Bold)
        }
        // A result can carry its own error, which is shown under the header even when other fields
        // are filled.
        result.errorMessage?.let { ToolMessage(it, isError = true) }
        // Players, version, latency, software, map, mode and MOTD show only for an online result;
        // host, IP and SRV lines show either way.
        if (result.online) {
            Text("玩家 ${result.playersOnline} / ${result.playersMax}", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // A protocol is appended when present: version "1.20.4" with protocol 765 reads
            // "1.20.4（协议 765）".
            StatusLine("版本", result.version + (result.protocol?.let { "（协议 $it）" } ?: ""))
            StatusLine("在线玩家", result.playerNames.joinToString("、"))
            // A null latency becomes "", which StatusLine hides.
            StatusLine("延迟", result.latency?.let { "$it ms" }.orEmpty())
            StatusLine("软件", result.software)
            StatusLine("地图", result.map)
            StatusLine("模式", result.gamemode)
            if (result.motdLines.isNotEmpty()) {
                ServerSectionHeader("MOTD")
                result.motdLines.forEach { Text(it, style = MaterialTheme.typography.bodyMedium) }
            }
        }
        // The host line is skipped when the host is blank; otherwise it reads host:port.
        StatusLine("主机", if (result.host.isBlank()) "" else "${result.host}:${result.port}")
        StatusLine("IP", result.ipAddress)
        result.srvRecord?.let { StatusLine("SRV 记录", "${it.host}:${it.port}") }
    }
}

@Composable
private fun StatusLine(label: String, value: String) {
    // Blank values produce no line at all.
    if (value.isNotBlank()) Text("$label：$value", style = MaterialTheme.typography.bodyMedium)
}
