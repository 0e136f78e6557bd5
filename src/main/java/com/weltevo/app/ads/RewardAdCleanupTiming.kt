/*
 * Names the points at which rewarded-ad cleanup can happen.
 */
package com.weltevo.app.ads

enum class RewardAdCleanupTiming {
    IMMEDIATE,
    AFTER_CLOSE_CALLBACK,
    ON_AD_CLOSE
}
