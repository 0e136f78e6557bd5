/*
 * Invoking an instance as a function calls requestClose with the stored back callback and flags.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState

class SkinEditorRequestCloseAction(
    private val onBack: () -> Unit,
    private val dirty: MutableState<Boolean>,
    private val closeConfirmOpen: MutableState<Boolean>
) : () -> Unit by ({
    requestClose(onBack, dirty, closeConfirmOpen)
})
