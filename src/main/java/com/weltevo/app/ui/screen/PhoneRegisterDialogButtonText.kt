/*
 * Shows the phone registration button label: "注册中..." while loading and "立即注册" otherwise.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// 手机号注册按钮的文案
internal class PhoneRegisterDialogButtonText(
    private val loading: Boolean,
) {
    @Composable
    fun RowScope.Content() {
        // The label is fixed by the loading value given at construction.
        Text(if (loading) "注册中..." else "立即注册")
    }
}
