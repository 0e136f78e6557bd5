/*
 * Shows one of two fixed strings, picked by the loading flag; the RowScope receiver is unused and
 * only limits callers to row content like button bodies.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.ResetPasswordLoadingLabel(loading: Boolean) {
    Text(
        if (loading) {
            "\u53d1\u9001\u4e2d"
        } else {
            "\u83b7\u53d6\u9a8c\u8bc1\u7801"
        },
    )
}
