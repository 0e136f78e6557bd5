/*
 * Enumerates six editable parts, with right and left limbs kept as separate entries.
 */
package com.weltevo.app.ui.screen

internal enum class EditorBodyPart {
    Head,
    Body,
    ArmRight,
    ArmLeft,
    LegRight,
    LegLeft
}
