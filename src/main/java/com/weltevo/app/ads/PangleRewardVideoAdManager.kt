package com.weltevo.app.ads

internal fun rewardAdCleanupTiming(
    showRequested: Boolean,
    adClosed: Boolean,
    hostDestroyed: Boolean
): RewardAdCleanupTiming {
    // Host destruction takes priority. For example, shown, not closed and host destroyed gives
    // IMMEDIATE.
    return when {
        hostDestroyed || !showRequested -> RewardAdCleanupTiming.IMMEDIATE
        adClosed -> RewardAdCleanupTiming.AFTER_CLOSE_CALLBACK
        else -> RewardAdCleanupTiming.ON_AD_CLOSE
    }
}
