package com.weltevo.app.ui.screen

// 工具箱列表中的一条工具。
internal data class ToolHubItem(
    val icon: String,
    val title: String,
    val summary: String,
    val categoryKey: String,
    val onClick: () -> Unit,
)
