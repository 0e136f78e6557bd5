/*
 * Wraps the privacy rejection as a plain function object that, when called, forwards its three
 * stored values to rejectPrivacyChoice in constructor order.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

private class WelteVoAppRejectPrivacyChoice(
    private val onPrivacyConsentRejected: () -> Unit,
    private val optionalServicesEnabled: MutableState<Boolean>,
    private val privacyConsentDialogVisible: MutableState<Boolean>,
) : () -> Unit {
    override
    fun invoke() {
        rejectPrivacyChoice(onPrivacyConsentRejected, optionalServicesEnabled, privacyConsentDialogVisible)
    }
}
