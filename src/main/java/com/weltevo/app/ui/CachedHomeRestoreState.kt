/*
 * File-private record of whether a cached restore already happened; it is false by default.
 */
package com.weltevo.app.ui

private data class CachedHomeRestoreState(
    val restored: Boolean = false
)
