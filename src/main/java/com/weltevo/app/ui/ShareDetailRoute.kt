package com.weltevo.app.ui

/**
 * Nothing here checks the format of reference; an empty string is accepted.
 */
data class ShareDetailRoute(
    val kind: ShareDetailKind,
    val reference: String
)
