/*
 * Holds tree parameters; as a data class it gives value equality and copy.
 */
package com.weltevo.app.ui.screen

internal data class TreeStyle(
    val density: Float,
    val trunk: Int,
    val foliage: Int,
    val height: Float,
    val width: Float,
    val crown: CrownShape
)
