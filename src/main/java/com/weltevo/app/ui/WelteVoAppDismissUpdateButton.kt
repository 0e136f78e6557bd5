/*
 * Renders the update dialog's later button; clicking it sets the caller-owned pending release to
 * null, which is the only change it makes.
 */
package com.weltevo.app.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.weltevo.app.data.AppReleaseInfo

internal class WelteVoAppDismissUpdateButton(
    private val pendingUpdateRelease: MutableState<AppReleaseInfo?>,
) {
    @Composable
    operator
    fun invoke() {
        // Built once and reused on every recomposition.
        val dismissUpdate = remember {
            {
                pendingUpdateRelease.value = null
            }
        }
        TextButton(
            onClick = dismissUpdate,
            content = { AppUpdateLaterLabel() },
        )
    }
}
