/*
 * Pairs an optional resource with audit info, which defaults to a pending
 * ResourceSubmissionAuditInfo when omitted.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ResourceSubmissionPayload(
    val resource: ResourceItem? = null,
    val audit: ResourceSubmissionAuditInfo = ResourceSubmissionAuditInfo(),
)
