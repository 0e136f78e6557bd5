package com.weltevo.app.ui

/**
 * An API error as the server states it: its code (empty when unknown) and a message to show.
 */
data class ApiErrorInfo(
    val code: String,
    val message: String,
)
