/*
 * Opens a settings screen where the user can let the app start in the background or skip battery
 * optimisation. buildIntents makes an ordered list of candidates from the device manufacturer.
 * openAutoStartAndBatterySettings walks that list, skips any candidate the package manager can't
 * resolve, and stops at the first one that starts. It returns false when no candidate resolves or
 * every launch fails.
 */
package com.weltevo.app.push

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import java.util.Locale

object PushPowerGuide {
    /**
     * True only means some settings screen was launched, not that the user changed anything there.
     */
    fun openAutoStartAndBatterySettings(context: Context): Boolean {
        for (intent in buildIntents(context)) {
            // A null result and a thrown exception both count as unavailable, and the loop moves
            // on to the next candidate.
            val resolved = runCatching { context.packageManager.resolveActivity(intent, 0) }.getOrNull()
            if (resolved == null) continue
            // A resolved vendor screen can still refuse to start, for example with a
            // SecurityException; that failure is caught and the next candidate is tried.
            val started = runCatching { context.startActivity(intent) }
            if (started.isSuccess) return true
        }
        return false
    }

    // Vendor auto-start screens first, then the generic battery and app-details settings as fallbacks.
    private fun buildIntents(context: Context): List<Intent> {
        val packageName = context.packageName
        // Upper-casing with Locale.ROOT makes the brand match ignore case and the device language,
        // and contains() also matches brand names embedded in longer strings.
        val manufacturer = Build.MANUFACTURER.orEmpty().uppercase(Locale.ROOT)
        val intents = mutableListOf<Intent>()

        // The brand checks are separate ifs, so a manufacturer string matching several brands
        // queues every matching vendor screen in this order.
        if (manufacturer.contains("XIAOMI") || manufacturer.contains("REDMI")) {
            intents += Intent().apply {
                component = ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"
                )
                // NEW_TASK is required because the context may not be an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        if (manufacturer.contains("HUAWEI") || manufacturer.contains("HONOR")) {
            intents += Intent().apply {
                component = ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                )
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        if (manufacturer.contains("OPPO") || manufacturer.contains("REALME")) {
            intents += Intent().apply {
                component = ComponentName(
                    "com.coloros.safecenter",
                    "com.coloros.safecenter.startupapp.StartupAppListActivity"
                )
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        if (manufacturer.contains("VIVO")) {
            intents += Intent().apply {
                component = ComponentName(
                    "com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                )
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        // These two generic intents are always appended, so on an unmatched brand the list holds
        // exactly these two.
        intents += Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intents += Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package: URI points the app-details screen at this app rather than another
            // package.
            data = Uri.parse("package:$packageName")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intents
    }
}
