/*
 * Click action that sets the shared render type to the first value of the option pair.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState

private class RenderTypeOptionSelect(
    private val option: Pair<String, String>,
    private val renderType: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        renderType.value = option.first
    }
}
