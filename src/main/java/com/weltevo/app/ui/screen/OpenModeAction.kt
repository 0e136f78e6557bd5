/*
 * Wraps one mode as a no-argument callback that passes the mode's id, together with false, to
 * onOpenGame.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.MinecraftWordleMode

internal class OpenModeAction(
    private val onOpenGame: (String, Boolean) -> Unit,
    private val mode: MinecraftWordleMode,
) : () -> Unit {
    override fun invoke() {
        onOpenGame(mode.id, false)
    }
}
