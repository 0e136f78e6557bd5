/*
 * Names the six sides of a cube, one entry per side.
 */
package com.weltevo.app.ui.screen

internal enum class EditorCubeFace {
    Top,
    Bottom,
    Right,
    Front,
    Left,
    Back
}
