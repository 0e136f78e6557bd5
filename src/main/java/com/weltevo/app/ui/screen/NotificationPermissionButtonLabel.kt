/*
 * Returns a RowScope content lambda whose single Text depends on whether notification permission
 * was denied.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private fun notificationPermissionButtonLabel(
    notificationPermissionDenied: Boolean,
): @Composable RowScope.() -> Unit = {
    // 权限被拒后提示去系统设置开启，否则提示继续申请。
    Text(if (notificationPermissionDenied) "打开系统设置" else "继续申请")
}
