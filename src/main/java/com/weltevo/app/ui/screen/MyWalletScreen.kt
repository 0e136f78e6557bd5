/*
 * Renders the wallet screen: a points balance card with refresh and purchase buttons, a package
 * picker dialog, and a payment dialog for the current order. All data arrives as parameters and
 * every action goes out through callbacks, so the caller owns the balance, the package list and
 * the order. Tapping purchase opens the picker, and picking a package closes it and passes the
 * package id to onPurchasePackage. Whenever the caller supplies a non-null activeOrder, the
 * payment dialog is shown, and a pending order with a link has that link opened automatically
 * once.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.DiamondOrderPayload
import com.weltevo.app.data.DiamondPackageItem

/**
 * Holds only two pieces of local UI state: whether the package picker is open, and which order
 * number already had its payment link opened.
 */
@Composable
fun MyWalletScreen(
    points: Int,
    pointsDisplay: String,
    paymentNote: String,
    canPurchase: Boolean,
    purchaseDisabledReason: String,
    packages: List<DiamondPackageItem>,
    isRefreshing: Boolean,
    loading: Boolean,
    activeOrder: DiamondOrderPayload?,
    onRefresh: () -> Unit,
    onPurchasePackage: (String) -> Unit,
    onCheckOrderStatus: (String) -> Unit,
    onDismissOrder: () -> Unit,
    onOpenPayment: (String) -> Unit,
) {
    // Kept with remember, so it survives recomposition but not a configuration change or leaving
    // the composition.
    val showPackageDialog = remember { mutableStateOf(false) }
    // Guards the auto-open. The effect relaunches when status or codeUrl change for the same
    // order, and this value stops a second launch, for example when order A goes pending, then
    // paid, then pending again.
    val lastAutoOpenedOrderNo = remember { mutableStateOf<String?>(null) }

    // Opens the payment link once per pending order.
    LaunchedEffect(activeOrder?.orderNo, activeOrder?.status, activeOrder?.codeUrl) {
        // With no order there is nothing to open. The key of the previously opened order is kept,
        // so a cleared order that comes back is not reopened.
        if (activeOrder == null) return@LaunchedEffect
        // The status match ignores case, so "PENDING" also qualifies. A blank codeUrl skips the
        // launch, and the order can still be opened later if a link arrives under the same order
        // number.
        if (activeOrder.status.equals("pending", ignoreCase = true) && activeOrder.codeUrl.isNotBlank() && lastAutoOpenedOrderNo.value != activeOrder.orderNo) {
            // The order number is recorded before the link is opened, so any recomposition that
            // onOpenPayment triggers already sees this order as handled.
            lastAutoOpenedOrderNo.value = activeOrder.orderNo
            onOpenPayment(activeOrder.codeUrl)
        }
    }

    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        ModernSectionHeader(
            eyebrow = "积分",
            title = "钻石中心",
            subtitle = "查看我的积分余额。",
        )

        Card(
            modifier = Modifier.fillMaxWidth().shadow(14.dp, RoundedCornerShape(28.dp)),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.12f)),
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    text = "当前积分",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Falls back to the raw integer when the formatted text is empty or whitespace.
                // For example, pointsDisplay "" with points 120 shows "120".
                Text(
                    text = pointsDisplay.ifBlank { points.toString() },
                    style = MaterialTheme.typography.headlineLarge,
                    fontWeight = FontWeight.Black,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Disabled while a refresh is in flight, and its label switches to the
                    // in-progress text.
                    OutlinedButton(onClick = onRefresh, enabled = !isRefreshing) {
                        Text(if (isRefreshing) "刷新中" else "刷新")
                    }
                    // Needs both canPurchase and no ongoing load. It only opens the picker;
                    // nothing is bought until a package is chosen.
                    Button(
                        onClick = { showPackageDialog.value = true },
                        enabled = canPurchase && !loading,
                    ) {
                        Text("购买积分")
                    }
                }
                // The reason appears only when purchasing is disallowed. A button disabled only
                // because loading is true shows no message.
                if (!canPurchase && purchaseDisabledReason.isNotBlank()) {
                    Text(purchaseDisabledReason, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }

    // Also gated on canPurchase. If purchasing becomes disallowed while the picker is open, it
    // vanishes but the flag stays true, so the picker reappears once canPurchase is true again.
    if (showPackageDialog.value && canPurchase) {
        DiamondPackageDialog(
            packages = packages,
            loading = loading,
            onDismiss = { showPackageDialog.value = false },
            onSelectPackage = { packageId ->
                showPackageDialog.value = false
                onPurchasePackage(packageId)
            },
        )
    }

    // Visibility depends only on activeOrder. Dismissing just calls onDismissOrder, so the dialog
    // stays up until the caller clears the order.
    if (activeOrder != null) {
        DiamondPaymentDialog(
            order = activeOrder,
            onDismiss = onDismissOrder,
            onOpenPayment = { onOpenPayment(activeOrder.codeUrl) },
            onRefreshStatus = { onCheckOrderStatus(activeOrder.orderNo) },
        )
    }
}

@Composable
private fun DiamondPackageDialog(
    packages: List<DiamondPackageItem>,
    loading: Boolean,
    onDismiss: () -> Unit,
    onSelectPackage: (String) -> Unit,
) {
    // The confirm slot is empty because each package button is its own confirm action.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
        title = { Text("选择钻石套餐") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(
                    text = "请选择要购买的钻石积分套餐。",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                // An empty list shows a hint to refresh instead of buttons, and only the close
                // button remains.
                if (packages.isEmpty()) {
                    Text(
                        text = "暂未加载到可购买套餐，请稍后刷新再试。",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    // One full-width button per package, each sending its own id. All of them are
                    // disabled while loading so a second order cannot be started mid-request.
                    packages.forEach { item ->
                        Button(
                            onClick = { onSelectPackage(item.id) },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !loading,
                            shape = RoundedCornerShape(16.dp),
                        ) {
                            Text("${item.diamonds} 积分 · ¥${item.priceDisplay}")
                        }
                    }
                }
            }
        },
    )
}

@Composable
private fun DiamondPaymentDialog(
    order: DiamondOrderPayload,
    onDismiss: () -> Unit,
    onOpenPayment: () -> Unit,
    onRefreshStatus: () -> Unit,
) {
    // "paid" and "success" count as paid, ignoring case. Any other status, including "pending" or
    // unknown values, uses the unpaid layout.
    val isPaid = order.status.equals("paid", ignoreCase = true) || order.status.equals("success", ignoreCase = true)

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Reopening is offered only while the order is unpaid and has a link.
                if (!isPaid && order.codeUrl.isNotBlank()) {
                    TextButton(onClick = onOpenPayment) { Text("再次打开支付") }
                }
                // Both states call the same onRefreshStatus, which checks this order's number;
                // only the label changes.
                TextButton(onClick = onRefreshStatus) { Text(if (isPaid) "刷新积分" else "检查支付状态") }
            }
        },
        dismissButton = {
            Button(
                onClick = onDismiss,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = if (isPaid) androidx.compose.ui.graphics.Color(0xFF1FAA6F) else MaterialTheme.colorScheme.secondaryContainer),
            ) { Text(if (isPaid) "完成" else "关闭") }
        },
        title = { Text(if (isPaid) "充值成功" else "微信支付") },
        text = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                // The green check badge appears only for paid orders, centered above the order
                // details.
                if (isPaid) {
                    Box(
                        modifier = Modifier.size(72.dp).background(androidx.compose.ui.graphics.Color(0xFF1FAA6F), RoundedCornerShape(24.dp)).align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("✓", color = androidx.compose.ui.graphics.Color.White, style = MaterialTheme.typography.headlineMedium, fontWeight = androidx.compose.ui.text.font.FontWeight.Black)
                    }
                }
                // Shows the order number so the user can match it with the payment they made.
                Text("订单 ${order.orderNo}", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
                // Repeats the package amount and price stored on the order, not a package from the
                // picker list.
                Text("${order.diamonds} 积分 · ¥${order.priceDisplay}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                // Paid orders are told the balance refreshes by itself. Unpaid orders are told how
                // to reopen the link and check the status after returning.
                Text(
                    text = if (isPaid) {
                        "支付已经完成，积分余额会自动刷新。若你已经回到 APP，点击下方“完成”即可。"
                    } else {
                        "已为你准备好微信支付链接。若没有自动跳转，可点击下方按钮再次打开。支付完成后返回 APP 检查状态。"
                    },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        },
    )
}
