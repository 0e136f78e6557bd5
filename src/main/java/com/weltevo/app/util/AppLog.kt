package com.weltevo.app.util

import android.util.Log

/**
 * The app's log: info, warning and error lines with a tag, written through android.util.Log.
 */
object AppLog {
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun w(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
