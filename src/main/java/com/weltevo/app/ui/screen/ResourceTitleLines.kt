/*
 * Holds a resource title split into primary and secondary lines.
 */
package com.weltevo.app.ui.screen

internal data class ResourceTitleLines(val primary: String, val secondary: String)
