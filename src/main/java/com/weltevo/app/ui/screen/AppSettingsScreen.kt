/*
 * Draws the app settings page from state the caller passes in, and reports every user choice back
 * through callbacks. The screen itself keeps only two dialog flags. The inputs become status
 * labels and feed three parts of the page: a summary row of three status cells, a list of
 * SettingsAction values laid out by SettingsActionGrid in rows of three, and a row of info cells.
 * Clearing the cache and requesting notification permission both go through a confirmation
 * AlertDialog before their callback runs. When optionalServicesEnabled is false, a tap on the
 * notification action goes to the privacy choice instead of the dialog.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.PixelPanel
import com.weltevo.app.ui.SvgIcon

/**
 * Column count for the action grid. Both the chunking and the padding in SettingsActionGrid read
 * it, so changing it reflows the rows: the six actions here would become rows of 4 and 2 with a
 * value of 4.
 */
private const val SETTINGS_GRID_COLUMN_COUNT = 3

/**
 * Both busy flags feed the enabled field of their own action cell, so while a check or a cache
 * clear is running, that cell ignores further taps.
 */
@Composable
fun AppSettingsScreen(
    isCheckingUpdate: Boolean,
    isClearingCache: Boolean,
    optionalServicesEnabled: Boolean,
    notificationPermissionDenied: Boolean,
    onCheckUpdate: () -> Unit,
    onRefreshAll: () -> Unit,
    onClearDiskCache: () -> Unit,
    onReviewPrivacyChoice: () -> Unit,
    onOpenPushPowerSettings: () -> Unit,
    onRequestNotificationPermission: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    onOpenTerms: () -> Unit,
) {
    // Both dialog flags are remembered per composition and start false, so neither dialog is open
    // when the screen first appears.
    var showClearCacheConfirm by remember { mutableStateOf(false) }
    var showNotificationPermissionConfirm by remember { mutableStateOf(false) }
    // The order of the branches matters: services being off wins over a denial. With
    // optionalServicesEnabled false and notificationPermissionDenied true, the result is the
    // not-enabled label. The same value feeds both the action cell and the summary cell, so the
    // two always agree.
    val notificationPermissionValue = when {
        !optionalServicesEnabled -> "未启用"
        notificationPermissionDenied -> "已拒绝"
        else -> "按需开启"
    }
    // The list is rebuilt on every recomposition because its colors come from the current theme
    // and its statuses from the current flags. There are six entries, so with three columns the
    // grid shows exactly two full rows.
    val actions = listOf(
        SettingsAction(
            label = "检查更新",
            status = if (isCheckingUpdate) "检查中…" else "当前 2.9.3",
            icon = "refresh.svg",
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
            enabled = !isCheckingUpdate,
            onClick = onCheckUpdate,
        ),
        SettingsAction(
            label = "刷新内容",
            status = "首页与列表",
            icon = "refresh.svg",
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
            contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
            onClick = onRefreshAll,
        ),
        SettingsAction(
            label = "清理缓存",
            status = if (isClearingCache) "清理中…" else "释放空间",
            icon = "delete.svg",
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer,
            enabled = !isClearingCache,
            onClick = { showClearCacheConfirm = true },
        ),
        SettingsAction(
            label = "通知权限",
            status = notificationPermissionValue,
            icon = "message.svg",
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
            onClick = {
                // Without optional services the user is sent to the privacy choice first
                if (optionalServicesEnabled) {
                    // This only opens the confirmation dialog; onRequestNotificationPermission is
                    // not called until the confirm button is pressed.
                    showNotificationPermissionConfirm = true
                } else {
                    // No dialog appears on this branch; the privacy callback runs at once.
                    onReviewPrivacyChoice()
                }
            },
        ),
        SettingsAction(
            label = "推送保活",
            status = "系统设置",
            icon = "settings.svg",
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            contentColor = MaterialTheme.colorScheme.onSurface,
            onClick = onOpenPushPowerSettings,
        ),
        SettingsAction(
            label = "隐私选择",
            status = if (optionalServicesEnabled) "服务已启用" else "服务未启用",
            icon = "check_one.svg",
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            contentColor = MaterialTheme.colorScheme.onSurface,
            onClick = onReviewPrivacyChoice,
        ),
    )
    // Padding comes after verticalScroll, so it sits inside the scrolled content and moves with it
    // instead of framing a fixed viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Each summary cell gets weight(1f), so the three share the width equally, and long values
        // are cut with an ellipsis rather than wrapped.
        PixelPanel(title = "APP 设置", subtitle = "版本、隐私服务与通知状态") {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                SettingsStatusCell(
                    label = "当前版本",
                    value = "2.9.3",
                    modifier = Modifier.weight(1f),
                )
                SettingsStatusCell(
                    label = "隐私服务",
                    value = if (optionalServicesEnabled) "已启用" else "未启用",
                    modifier = Modifier.weight(1f),
                )
                SettingsStatusCell(
                    label = "通知权限",
                    value = notificationPermissionValue,
                    modifier = Modifier.weight(1f),
                )
            }
        }
        Text(
            text = "快捷设置",
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.titleMedium,
        )
        // The grid receives the list built above; its order here is the reading order, left to
        // right and then top to bottom.
        SettingsActionGrid(actions = actions)
        Text(
            text = "相关信息",
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.titleMedium,
        )
        // The three info cells share the width equally. The third one gets no onClick, so it is
        // shown but does not react to taps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            SettingsInfoCell(
                modifier = Modifier.weight(1f),
                label = "隐私政策",
                icon = "file_text.svg",
                onClick = onOpenPrivacyPolicy,
            )
            SettingsInfoCell(
                modifier = Modifier.weight(1f),
                label = "服务条款",
                icon = "file_text.svg",
                onClick = onOpenTerms,
            )
            SettingsInfoCell(
                modifier = Modifier.weight(1f),
                label = "备案信息",
                icon = "world.svg",
            )
        }
        // Static text, centered under the info row and shown as given.
        Text(
            text = "\u9102ICP\u590719018284\u53f7-10A",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
        Text(
            text = "“Minecraft”和“我的世界”版权归 Mojang Studios 所有，本站与 Mojang、微软公司没有从属关系。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
    }
    // Confirm clears the flag before calling onClearDiskCache. Cancel and an outside dismissal
    // only clear the flag, so nothing is cleared on those paths.
    if (showClearCacheConfirm) {
        AlertDialog(
            onDismissRequest = { showClearCacheConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showClearCacheConfirm = false
                        onClearDiskCache()
                    },
                ) {
                    Text("清理")
                }
            },
            dismissButton = {
                TextButton(onClick = { showClearCacheConfirm = false }) {
                    Text("取消")
                }
            },
            title = {
                Text("清理缓存")
            },
            text = {
                Text("确定要清理本地缓存吗？")
            },
        )
    }
    // The title, button and body all switch on notificationPermissionDenied. When it is true, the
    // wording points to system settings, since the body says the system prompt will not appear
    // again. Either way, confirm calls the same onRequestNotificationPermission, so the caller
    // decides what happens in each case.
    if (showNotificationPermissionConfirm) {
        AlertDialog(
            onDismissRequest = { showNotificationPermissionConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showNotificationPermissionConfirm = false
                        onRequestNotificationPermission()
                    },
                ) {
                    Text(if (notificationPermissionDenied) "打开系统通知设置" else "开启系统通知权限")
                }
            },
            dismissButton = {
                TextButton(onClick = { showNotificationPermissionConfirm = false }) {
                    Text("取消")
                }
            },
            title = {
                Text(if (notificationPermissionDenied) "打开系统通知设置" else "开启系统通知权限")
            },
            text = {
                Text(
                    if (notificationPermissionDenied) {
                        "你已拒绝通知授权，APP 不会再次弹出系统授权框。如需接收资源上新、评论互动和系统提醒，可前往系统设置手动开启；其他功能不受影响。"
                    } else {
                        "用于接收资源上新、评论互动和系统提醒。拒绝或稍后关闭该权限，不影响其他功能正常使用。"
                    },
                )
            },
        )
    }
}

/**
 * Read-only cell with a small label over a bold value, centered, each kept to a single line with
 * an ellipsis.
 */
@Composable
private fun SettingsStatusCell(label: String, value: String, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(3.dp),
        color = MaterialTheme.colorScheme.surfaceContainer,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 9.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(
                text = label,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = value,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * chunked splits the actions into lists of SETTINGS_GRID_COLUMN_COUNT, and the last list is
 * shorter when the count does not divide evenly. For example, 7 actions give rows of 3, 3 and 1,
 * and the last row gets two weighted spacers. An empty list yields no rows at all.
 */
@Composable
private fun SettingsActionGrid(actions: List<SettingsAction>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        actions.chunked(SETTINGS_GRID_COLUMN_COUNT).forEach { rowActions ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each cell takes weight(1f) within the row, so a full row splits its width into
                // three equal parts after the 8 dp gaps.
                rowActions.forEach { action ->
                    SettingsActionCell(action, Modifier.weight(1f))
                }
                // Fill the last row so cells keep the same width
                repeat(SETTINGS_GRID_COLUMN_COUNT - rowActions.size) {
                    // Each missing slot gets a spacer with the same weight as a cell. A row of 1
                    // therefore keeps its single cell at one third of the width instead of
                    // stretching it to full width.
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * The whole cell is the click target through Surface's onClick. When action.enabled is false,
 * Surface ignores clicks. The 92 dp minimum height gives cells in a row a common floor even when
 * their text differs.
 */
@Composable
private fun SettingsActionCell(action: SettingsAction, modifier: Modifier = Modifier) {
    Surface(
        onClick = action.onClick,
        modifier = modifier.heightIn(min = 92.dp),
        enabled = action.enabled,
        shape = RoundedCornerShape(4.dp),
        color = action.containerColor,
        contentColor = action.contentColor,
        border = BorderStroke(1.5.dp, MaterialTheme.colorScheme.outline),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The icon has a null content description, so only the label and status text describe
            // the cell.
            SvgIcon(action.icon, null, Modifier.size(24.dp))
            Spacer(Modifier.height(7.dp))
            // The label and status each stay on one line and end with an ellipsis, so a long
            // status cannot push the cell taller than its text lines allow.
            Text(
                text = action.label,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = action.status,
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * The onClick parameter is optional. Without it the cell gets no clickable modifier, so it has no
 * ripple and no click handling.
 */
@Composable
private fun SettingsInfoCell(
    label: String,
    icon: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    Surface(
        // Only clickable when an action is given
        modifier = modifier.let { base ->
            if (onClick == null) base else base.clickable(onClick = onClick)
        },
        shape = RoundedCornerShape(3.dp),
        color = MaterialTheme.colorScheme.surfaceContainer,
        contentColor = MaterialTheme.colorScheme.onSurface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is 16 dp with a 5 dp gap before the label, and both are centered
            // horizontally inside the cell.
            SvgIcon(icon, null, Modifier.size(16.dp))
            Spacer(Modifier.size(5.dp))
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
