/*
 * Lists the body regions the skin editor can select, each with a display label.
 */
package com.weltevo.app.ui.screen

enum class SkinEditorBodyPart(val label: String) {
    All("全部"),
    Head("头部"),
    Body("身体"),
    Arms("手臂"),
    Legs("腿部"),
}
