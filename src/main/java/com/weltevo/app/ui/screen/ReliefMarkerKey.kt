/*
 * Identifies a marker by integer type, x and z; data-class equality compares all three.
 */
package com.weltevo.app.ui.screen

internal data class ReliefMarkerKey(
    val type: Int,
    val x: Int,
    val z: Int
)
