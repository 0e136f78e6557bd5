/*
 * Lists three viewer modes, each carrying its display label text.
 */
package com.weltevo.app.ui.screen

enum class ViewerMode(
    val label: String
) {
    ALL("全部"),
    BUILT("已完成"),
    CURRENT("当前层")
}
