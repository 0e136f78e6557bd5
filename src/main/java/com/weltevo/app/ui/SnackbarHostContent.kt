/*
 * Wraps SnackbarHost as a composable function object, so snackbars shown through the given
 * SnackbarHostState appear wherever this is placed.
 */
package com.weltevo.app.ui

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal class SnackbarHostContent(
    private val snackbarHostState: SnackbarHostState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SnackbarHost(hostState = snackbarHostState)
    }
}
