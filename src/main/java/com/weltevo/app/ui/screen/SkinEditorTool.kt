/*
 * Enumerates the editor's five tools, pairing each display label with the file name of its SVG
 * icon.
 */
package com.weltevo.app.ui.screen

enum class SkinEditorTool(val label: String, val icon: String) {
    Draw("画笔", "skin_editor_brush.svg"),
    Shade("明暗", "skin_editor_darken.svg"),
    Fill("填充", "skin_editor_fill.svg"),
    Erase("橡皮", "skin_editor_eraser.svg"),
    Pick("取色", "skin_editor_picker.svg"),
}
