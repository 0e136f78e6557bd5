/*
 * Shows one fixed label while loading and another otherwise, callable only as row-scoped content
 * such as a submit button's.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.ResetPasswordSubmitLabel(loading: Boolean) {
    Text(if (loading) "提交中..." else "重置密码")
}
