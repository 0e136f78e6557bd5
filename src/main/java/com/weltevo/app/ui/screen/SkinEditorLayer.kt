/*
 * Names the two skin layers the editor switches between, each with a display label.
 */
package com.weltevo.app.ui.screen

enum class SkinEditorLayer(val label: String) {
    Base("基础层"),
    Outer("外层"),
}
