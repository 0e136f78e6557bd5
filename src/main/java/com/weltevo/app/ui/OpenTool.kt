package com.weltevo.app.ui

import android.app.Activity
import android.content.Context
import com.weltevo.app.ads.PangleInterstitialFullAdManager

/**
 * Opens a tool: when [context] is an activity, the interstitial shown before tools plays first and
 * [open] runs once it closes, fails or times out; otherwise [open] runs at once.
 */
internal fun openTool(context: Context, open: () -> Unit) {
    (context as? Activity)?.let { PangleInterstitialFullAdManager.showBeforeTool(it, open) } ?: open()
}
