/*
 * Holds up to three optional link targets, each defaulting to null, so any combination may be set.
 */
package com.weltevo.app.ui

internal data class NotificationLinkTarget(
    val resourceId: Int? = null,
    val skinId: Int? = null,
    val articleIdOrSlug: String? = null
)
