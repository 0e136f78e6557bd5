/*
 * Holds a colour as float channels; alpha defaults to opaque (1f).
 */
package com.weltevo.app.ui.screen

internal data class Rgba(val red: Float, val green: Float, val blue: Float, val alpha: Float = 1f)
