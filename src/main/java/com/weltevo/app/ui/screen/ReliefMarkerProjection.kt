/*
 * Records where a marker key projects, as float x and y, plus a float depth.
 */
package com.weltevo.app.ui.screen

internal data class ReliefMarkerProjection(
    val key: ReliefMarkerKey,
    val x: Float,
    val y: Float,
    val depth: Float
)
