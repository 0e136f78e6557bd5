/*
 * Lazy-list item that shows the account-center section header, with fixed eyebrow, title and
 * subtitle text passed to ModernSectionHeader.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.MyScreenSectionHeaderItem() {
    ModernSectionHeader(
        eyebrow = "我的空间",
        title = "账户中心",
        subtitle = "内容、皮肤与账户安全，一处管理"
    )
}
