package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

/** The basic-mode choice of the consent dialog: optional services off, the dialog closed, then [onPrivacyConsentRejected]. */
internal fun rejectPrivacyChoice(
    onPrivacyConsentRejected: () -> Unit,
    optionalServicesEnabled: MutableState<Boolean>,
    privacyConsentDialogVisible: MutableState<Boolean>,
) {
    optionalServicesEnabled.value = false
    privacyConsentDialogVisible.value = false
    onPrivacyConsentRejected()
}
