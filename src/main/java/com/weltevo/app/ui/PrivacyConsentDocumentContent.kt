/*
 * Shows the terms screen only on an exact key match; any other value, including null, falls
 * through to the privacy policy.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.weltevo.app.ui.screen.PrivacyPolicyScreen
import com.weltevo.app.ui.screen.TermsOfServiceScreen

@Composable
internal fun PrivacyConsentDocumentContent(openLegalDocument: MutableState<String?>) {
    if (openLegalDocument.value == "terms-of-service") {
        // Either screen's close callback clears the shared key to null.
        TermsOfServiceScreen({ openLegalDocument.value = null })
    } else {
        PrivacyPolicyScreen({ openLegalDocument.value = null })
    }
}
