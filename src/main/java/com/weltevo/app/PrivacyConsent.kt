/*
 * Builds the two consent payloads kept under CACHE_KEY, each a choice prefix, a colon and the
 * policy version, and tests a stored value by exact match against them.
 */
package com.weltevo.app

object PrivacyConsent {
    const val CACHE_KEY = "privacy_consent_status"
    private const val POLICY_VERSION = "2026-08-26-basic-mode-permission-compliance"
    private const val ACCEPTED_PREFIX = "accepted"
    private const val BASIC_MODE_PREFIX = "basic"

    val acceptedPayload: String =
        "$ACCEPTED_PREFIX:$POLICY_VERSION"

    val basicModePayload: String =
        "$BASIC_MODE_PREFIX:$POLICY_VERSION"

    fun isAccepted(payload: String?): Boolean =
        payload == acceptedPayload

    fun isBasicMode(payload: String?): Boolean =
        payload == basicModePayload

    /**
     * Null, or a payload saved under another policy version, gives false.
     */
    fun hasCurrentChoice(payload: String?): Boolean =
        isAccepted(payload) || isBasicMode(payload)
}
