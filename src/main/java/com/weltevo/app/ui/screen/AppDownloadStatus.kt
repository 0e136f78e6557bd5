/*
 * Integer codes for the states a download task moves through.
 */
package com.weltevo.app.ui.screen

object AppDownloadStatus {
    const val PENDING = 1
    const val RUNNING = 2
    const val PAUSED = 3
    const val SUCCESSFUL = 4
    const val FAILED = 5
}
