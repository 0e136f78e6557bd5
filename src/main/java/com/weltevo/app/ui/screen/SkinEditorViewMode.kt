/*
 * Lists the editor's three view modes (3D, 2D and template), each with a display label.
 */
package com.weltevo.app.ui.screen

enum class SkinEditorViewMode(val label: String) {
    ThreeDimensional("3D"),
    TwoDimensional("2D"),
    Template("模板"),
}
