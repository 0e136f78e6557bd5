/*
 * Disposal result for a composable effect that unregisters a broadcast receiver when the effect
 * leaves composition.
 */
package com.weltevo.app.ui

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class UnregisterReceiverOnDispose(
    private val disposableEffectScope: DisposableEffectScope,
    private val context: Context,
    private val receiver: BroadcastReceiver,
) : DisposableEffectResult {
    override fun dispose() {
        // runCatching absorbs the exception thrown when the receiver is not registered.
        runCatching { context.unregisterReceiver(receiver) }
    }
}
