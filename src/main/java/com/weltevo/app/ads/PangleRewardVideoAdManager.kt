/*
 * Each loadAndShow call creates a RewardAttempt. The attempt first takes a process-wide request
 * window: one active attempt, plus a cooldown after attempts that reached the SDK. It then loads
 * an ad under a 12-second timeout and shows it once a cached callback or the legacy fallback finds
 * it ready. The reward is settled at the close, or after a grace period. Every outcome funnels
 * through finish, which acts once per attempt, cleans up and posts onRewardGranted or
 * onNotRewarded. rewardAdCleanupTiming keeps an on-screen ad and the window alive until the close
 * callback, unless the host is destroyed.
 */
package com.weltevo.app.ads

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.weltevo.app.util.AppLog

/** 负责在用户点击下载前展示激励视频，并仅在关闭后发放一次奖励。 */
internal object PangleRewardVideoAdManager {
    private const val REWARD_CODE_ID = "REWARD_CODE_ID_PLACEHOLDER"
    /**
     * Covers both the wait for SDK readiness and the load; it is removed just before the show
     * call.
     */
    private const val LOAD_TIMEOUT_MS = 12_000L
    /**
     * Delay before the single readiness retry in showWhenReady.
     */
    private const val READY_RETRY_DELAY_MS = 200L
    /**
     * After a close without a reward, how long the attempt still waits for a late reward callback
     * before failing.
     */
    private const val REWARD_CALLBACK_GRACE_MS = 2_500L
    /**
     * Delay between a close and destroying the ad when cleanup runs after the close callback.
     */
    private const val AD_CLEANUP_AFTER_CLOSE_MS = 1_000L
    /**
     * Minimum gap after an attempt that reached the SDK ends before the next attempt may start.
     */
    private const val REQUEST_COOLDOWN_AFTER_FINISH_MS = 1_500L
    /**
     * Poll interval while another attempt holds the request window.
     */
    private const val REQUEST_SLOT_RETRY_DELAY_MS = 300L
    /**
     * How long the deprecated cached callback waits for the overload that carries the ad.
     */
    private const val LEGACY_CACHE_FALLBACK_DELAY_MS = 1_000L
    private const val TAG = "PangleRewardVideoAd"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guarded by the manager object's monitor, which is separate from each attempt's own lock.
     */
    private var activeAttempt: RewardAttempt? = null
    /**
     * elapsedRealtime value before which no attempt may take the window.
     */
    private var nextRequestAllowedAtMs = 0L

    /**
     * The returned handle's cancel suppresses a callback that has not run yet.
     */
    fun loadAndShow(
        activity: Activity,
        onRewardGranted: () -> Unit,
        onNotRewarded: (String) -> Unit,
    ): Attempt = RewardAttempt(activity, onRewardGranted, onNotRewarded).also { it.start() }

    /**
     * Only the attempt bound to this exact activity instance is torn down; another activity's
     * attempt keeps the window.
     */
    fun onHostDestroyed(activity: Activity) {
        val attempt = synchronized(this) {
            activeAttempt?.takeIf { it.belongsTo(activity) }
        } ?: return
        attempt.onHostDestroyed()
    }

    /**
     * Asks for a reward amount of 1, sound on and SurfaceView playback, with the
     * show_adn_load_error_detail extra set.
     */
    private fun buildRewardAdSlot(): AdSlot =
        AdSlot.Builder()
            .setCodeId(REWARD_CODE_ID)
            .setOrientation(1)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(false)
                    .setVolume(1f)
                    .setUseSurfaceView(true)
                    .setRewardName("下载次数")
                    .setRewardAmount(1)
            .setExtraObject("show_adn_load_error_detail", true)
                    .build(),
            )
            .build()

    /**
     * 把整次“请求 + 展示 + 关闭校验”作为一把锁；其他请求占用或仍在冷却中时，返回需要等待的毫秒数。
     */
    private fun acquireRequestWindowOrDelay(attempt: RewardAttempt): Long =
        synchronized(this) {
            val now = SystemClock.elapsedRealtime()
            val currentAttempt = activeAttempt
            // An attempt that already owns the window passes this check and gets 0 again, so
            // re-entering scheduleStartRequest cannot lock itself out.
            if (currentAttempt != null && currentAttempt !== attempt) {
                REQUEST_SLOT_RETRY_DELAY_MS
            } else if (now < nextRequestAllowedAtMs) {
                // Example: an attempt ends at 10_000 with cooldown, setting the limit to 11_500. A
                // new attempt at 10_400 gets 1_100 and retries then. One arriving while another
                // attempt runs polls every 300 ms instead.
                nextRequestAllowedAtMs - now
            } else {
                activeAttempt = attempt
                0L
            }
        }

    /**
     * Does nothing unless this attempt owns the window, so an attempt can never free another's
     * window. maxOf stops a longer cooldown already in place from being shortened.
     */
    private fun releaseRequestWindow(
        attempt: RewardAttempt,
        withCooldown: Boolean,
    ) {
        synchronized(this) {
            if (activeAttempt === attempt) {
                activeAttempt = null
                if (withCooldown) {
                    nextRequestAllowedAtMs = maxOf(
                        nextRequestAllowedAtMs,
                        SystemClock.elapsedRealtime() + REQUEST_COOLDOWN_AFTER_FINISH_MS,
                    )
                }
            }
        }
    }

    /**
     * The handle returned to callers; cancel is the only control they get.
     */
    interface Attempt {
        fun cancel()
    }

    /**
     * One load-and-show cycle. Its flags are read and written under the attempt's own monitor and
     * only go from false to true, except showRequested, which is reset after a show that threw.
     */
    private class RewardAttempt(
        private val activity: Activity,
        private val onRewardGranted: () -> Unit,
        private val onNotRewarded: (String) -> Unit,
    ) : Attempt {
        /**
         * Cleanup paths take the ad by nulling this under the lock, so only one of them gets to
         * destroy it.
         */
        private var ad: TTRewardVideoAd? = null
        private var cancelled = false
        /**
         * Set by the first of finish, cancel or onHostDestroyed; any later finish returns at once.
         */
        private var finished = false
        /**
         * Prevents a second SDK request. Together with showRequested, it decides whether ending
         * the attempt starts a cooldown.
         */
        private var requestSubmitted = false
        private var rewardGranted = false
        private var adClosed = false
        /**
         * Set just before showing, so only one of the cached callback, the legacy fallback or a
         * retry reaches showRewardVideoAd.
         */
        private var showRequested = false
        /**
         * These delayed runnables are kept so the ending paths can remove them from mainHandler.
         */
        private var startRequestRunnable: Runnable? = null
        private var legacyCacheFallbackRunnable: Runnable? = null
        private var closeDecisionRunnable: Runnable? = null
        /**
         * Removed before the show call, so it only fails a load, never an ad already shown.
         */
        private val timeoutRunnable = Runnable {
            finishWithoutReward("视频广告加载超时，请稍后重试")
        }

        fun start() {
            scheduleStartRequest()
        }

        /**
         * Hops to the main thread, then either waits for the window or submits the request once.
         */
        private fun scheduleStartRequest() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post { scheduleStartRequest() }
                return
            }
            val delayMillis = acquireRequestWindowOrDelay(this)
            if (delayMillis > 0L) {
                // Stored so cancel can remove the wait; the runnable clears its own reference
                // before retrying.
                lateinit var delayedStart: Runnable
                delayedStart = Runnable {
                    startRequestRunnable = null
                    scheduleStartRequest()
                }
                mainHandler.postDelayed(delayedStart, delayMillis)
                startRequestRunnable = delayedStart
                return
            }
            // Rechecked once the window is held. An attempt cancelled while waiting, or a
            // duplicate start, gives the window back without cooldown.
            val shouldRequest = synchronized(this) {
                if (cancelled || finished || requestSubmitted) {
                    false
                } else {
                    requestSubmitted = true
                    true
                }
            }
            if (!shouldRequest) {
                releaseRequestWindow(this, withCooldown = false)
                return
            }
            // The timeout starts before SDK readiness, so slow SDK init counts against the same 12
            // seconds.
            mainHandler.postDelayed(timeoutRunnable, LOAD_TIMEOUT_MS)

            PangleSdkInitializer.runWhenReady {
                if (!canUseActivity()) {
                    finishWithoutReward("当前页面已关闭，请重新进入后再试")
                    return@runWhenReady
                }
                AppLog.i(TAG, "开始请求激励视频广告 codeId=$REWARD_CODE_ID")
                // These callbacks are not marshalled here. retainAd locks, and the show, finish
                // and destroy paths do their own thread hops.
                TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(
                    buildRewardAdSlot(),
                    object : TTAdNative.RewardVideoAdListener {
                        override fun onError(code: Int, message: String?) {
                            AppLog.w(TAG, "激励视频加载失败 code=$code msg=${message.orEmpty()}")
                            finishWithoutReward("视频广告暂时不可用，请稍后重试")
                        }

                        override fun onRewardVideoAdLoad(rewardAd: TTRewardVideoAd?) {
                            AppLog.i(TAG, "激励视频加载成功")
                            // The ad is only retained; showing waits for a cached callback.
                            retainAd(rewardAd)
                        }

                        @Deprecated("SDK 已提供带广告对象的缓存回调")
                        override fun onRewardVideoCached() {
                            // 旧版回调不带广告对象：先等待新版回调，超时后再用已保存的广告对象展示。
                            AppLog.i(TAG, "激励视频缓存成功（兼容回调）")
                            scheduleLegacyCacheFallback()
                        }

                        override fun onRewardVideoCached(rewardAd: TTRewardVideoAd?) {
                            AppLog.i(TAG, "激励视频缓存成功")
                            // Cancelling the legacy fallback first means this path alone shows the
                            // ad.
                            cancelLegacyCacheFallback()
                            retainAd(rewardAd)
                            showWhenReady(rewardAd = rewardAd, allowRetry = true)
                        }
                    },
                )
            }
        }

        /**
         * A second cancel returns at once. If the attempt already finished, cancel only sets
         * cancelled, which still stops a posted but unrun finish action. Otherwise it ends the
         * attempt with no callback; an ad on screen is left for onAdClose to destroy and to
         * release the window.
         */
        override fun cancel() {
            val cleanup = synchronized(this) {
                if (cancelled) return
                cancelled = true
                if (finished) return
                finished = true
                val timing = rewardAdCleanupTiming(
                    showRequested = showRequested,
                    adClosed = adClosed,
                    hostDestroyed = false,
                )
                RewardAdCleanup(
                    timing = timing,
                    adToDestroy = if (timing == RewardAdCleanupTiming.ON_AD_CLOSE) null else ad.also { ad = null },
                )
            }
            // Cooldown applies only if the SDK was asked for an ad. Cancelling while still queued
            // releases nothing, since this attempt does not own the window.
            val shouldReleaseRequestWindow = synchronized(this) {
                requestSubmitted || showRequested
            }
            startRequestRunnable?.let(mainHandler::removeCallbacks)
            startRequestRunnable = null
            mainHandler.removeCallbacks(timeoutRunnable)
            cancelLegacyCacheFallback()
            cancelCloseDecision()
            cleanupAd(cleanup)
            // With ON_AD_CLOSE the window stays held until the close callback, so the next attempt
            // cannot load over a playing ad.
            if (cleanup.timing != RewardAdCleanupTiming.ON_AD_CLOSE) {
                releaseRequestWindow(this, withCooldown = shouldReleaseRequestWindow)
            }
        }

        fun belongsTo(candidate: Activity): Boolean = activity === candidate

        /**
         * Unlike cancel, it also acts after finish. It always picks IMMEDIATE cleanup, destroying
         * even a playing ad right away and releasing the window. A queued finish action is
         * suppressed by cancelled.
         */
        fun onHostDestroyed() {
            val cleanup = synchronized(this) {
                cancelled = true
                finished = true
                val timing = rewardAdCleanupTiming(
                    showRequested = showRequested,
                    adClosed = adClosed,
                    hostDestroyed = true,
                )
                RewardAdCleanup(
                    timing = timing,
                    adToDestroy = ad.also { ad = null },
                )
            }
            val shouldReleaseRequestWindow = synchronized(this) {
                requestSubmitted || showRequested
            }
            startRequestRunnable?.let(mainHandler::removeCallbacks)
            startRequestRunnable = null
            mainHandler.removeCallbacks(timeoutRunnable)
            cancelLegacyCacheFallback()
            cancelCloseDecision()
            cleanupAd(cleanup)
            releaseRequestWindow(this, withCooldown = shouldReleaseRequestWindow)
        }

        /**
         * Replaces any earlier fallback, so only one is queued; the ad-carrying callback cancels
         * it.
         */
        private fun scheduleLegacyCacheFallback() {
            cancelLegacyCacheFallback()
            lateinit var fallback: Runnable
            fallback = Runnable {
                legacyCacheFallbackRunnable = null
                AppLog.i(TAG, "新版缓存回调未到达，使用兼容广告对象展示")
                showWhenReady(rewardAd = null, allowRetry = true)
            }
            mainHandler.postDelayed(fallback, LEGACY_CACHE_FALLBACK_DELAY_MS)
            legacyCacheFallbackRunnable = fallback
        }

        private fun cancelLegacyCacheFallback() {
            legacyCacheFallbackRunnable?.let(mainHandler::removeCallbacks)
            legacyCacheFallbackRunnable = null
        }

        /**
         * A null ad fails the attempt at once. An ad arriving after the attempt ended is destroyed
         * instead of kept, since no cleanup path would reach it.
         */
        private fun retainAd(candidate: TTRewardVideoAd?) {
            if (candidate == null) {
                finishWithoutReward("视频广告加载失败，请稍后重试")
                return
            }
            val shouldDestroy = synchronized(this) {
                if (cancelled || finished) {
                    true
                } else {
                    ad = candidate
                    false
                }
            }
            if (shouldDestroy) destroyAd(candidate)
        }

        private fun showWhenReady(
            rewardAd: TTRewardVideoAd?,
            allowRetry: Boolean,
        ) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post { showWhenReady(rewardAd, allowRetry) }
                return
            }
            // Falls back to the ad retained by onRewardVideoAdLoad, as the legacy fallback relies
            // on.
            val targetAd = rewardAd ?: synchronized(this) { ad }
            if (targetAd == null) {
                // Each missing or not-ready case gets one retry. Example: not ready at t, it is
                // retried at t+200 with allowRetry false; if still not ready, it logs the load
                // details and fails.
                if (allowRetry) {
                    mainHandler.postDelayed({ showWhenReady(null, allowRetry = false) }, READY_RETRY_DELAY_MS)
                } else {
                    finishWithoutReward("视频广告尚未准备好，请稍后重试")
                }
                return
            }
            if (!canUseActivity()) {
                finishWithoutReward("当前页面已关闭，请重新进入后再试")
                return
            }
            // A readiness check that throws counts as not ready.
            val ready = runCatching {
                targetAd.mediationManager?.isReady == true
            }.getOrDefault(false)
            if (!ready) {
                if (allowRetry) {
                    mainHandler.postDelayed({ showWhenReady(targetAd, allowRetry = false) }, READY_RETRY_DELAY_MS)
            } else {
                logAdLoadInfo(targetAd)
                finishWithoutReward("视频广告尚未准备好，请稍后重试")
            }
            return
        }
            // The guard comes after all checks, so a failed check does not block the retry from
            // showing.
            val shouldShow = synchronized(this) {
                if (cancelled || finished || showRequested) {
                    false
                } else {
                    showRequested = true
                    true
                }
            }
            if (!shouldShow) return

            // Dropping the load timeout here keeps it from failing an attempt whose ad is about to
            // be on screen.
            mainHandler.removeCallbacks(timeoutRunnable)
            targetAd.setRewardAdInteractionListener(createInteractionListener(targetAd))
            if (!canUseActivity()) {
                finishWithoutReward("当前页面已关闭，请重新进入后再试")
                return
            }
            runCatching { targetAd.showRewardVideoAd(activity) }
                .onFailure { error ->
                    AppLog.e(TAG, "激励视频展示失败", error)
                    // A show that threw delivers no close callback, so cleanup runs right away.
                    synchronized(this@RewardAttempt) { showRequested = false }
                    finishWithoutReward("视频广告展示失败，请稍后重试")
                }
        }

        private fun createInteractionListener(rewardAd: TTRewardVideoAd): TTRewardVideoAd.RewardAdInteractionListener =
            object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    val info = rewardAd.mediationManager?.showEcpm
                    AppLog.i(
                        TAG,
                        "激励视频展示 sdk=${info?.sdkName.orEmpty()} slot=${info?.slotId.orEmpty()} ecpm=${info?.ecpm.orEmpty()}",
                    )
                }

                override fun onAdVideoBarClick() {
                    AppLog.i(TAG, "激励视频被点击")
                }

                // Completes the ON_AD_CLOSE deferral. If the attempt already ended, the ad is
                // destroyed 1_000 ms later and the window released with cooldown. Otherwise a
                // reward already recorded finishes at once. With no reward yet, the attempt waits
                // REWARD_CALLBACK_GRACE_MS for a late one.
                override fun onAdClose() {
                    val closeState = synchronized(this@RewardAttempt) {
                        adClosed = true
                        val shouldFinish = cancelled || finished
                        val releasedAd = if (shouldFinish) {
                            ad.also { ad = null }
                        } else {
                            null
                        }
                        RewardAdCloseState(
                            rewardGranted = rewardGranted,
                            terminal = shouldFinish,
                            adToDestroy = releasedAd,
                        )
                    }
                    AppLog.i(TAG, "激励视频关闭 rewardGranted=${closeState.rewardGranted}")
                    if (closeState.terminal) {
                        scheduleAdDestroyAfterClose(closeState.adToDestroy)
                        val shouldReleaseRequestWindow = synchronized(this@RewardAttempt) {
                            requestSubmitted || showRequested
                        }
                        releaseRequestWindow(this@RewardAttempt, withCooldown = shouldReleaseRequestWindow)
                    } else if (closeState.rewardGranted) {
                        finishWithReward()
                    } else {
                        scheduleCloseDecision()
                    }
                }

                override fun onVideoComplete() {
                    AppLog.i(TAG, "激励视频播放完成，等待奖励校验")
                }

                // Mid-play this finishes with ON_AD_CLOSE cleanup, so the ad is destroyed only
                // after its close callback.
                override fun onVideoError() {
                    AppLog.w(TAG, "激励视频播放错误")
                    finishWithoutReward("视频播放失败，请稍后重试")
                }

                override fun onRewardArrived(
                    isRewardValid: Boolean,
                    rewardType: Int,
                    extraInfo: Bundle?,
                ) {
                    // Both reward callbacks funnel here. A duplicate is a no-op, because finish
                    // acts only once; the error code defaults to 0 when extras lack it.
                    handleRewardGrant(
                        granted = isRewardValid,
                        source = "onRewardArrived",
                        detail = "type=$rewardType errorCode=${
                            extraInfo?.getInt(
                                "reward_extra_key_error_code",
                                0,
                            )
                        }",
                    )
                }

                @Deprecated("SDK 已使用 onRewardArrived")
                override fun onRewardVerify(
                    rewardVerify: Boolean,
                    rewardAmount: Int,
                    rewardName: String?,
                    errorCode: Int,
                    errorMsg: String?,
                ) {
                    handleRewardGrant(
                        granted = rewardVerify,
                        source = "onRewardVerify",
                        detail = "errorCode=$errorCode errorMsg=${errorMsg.orEmpty()}",
                    )
                }

                override fun onSkippedVideo() {
                    AppLog.i(TAG, "激励视频被跳过")
                }
            }

        /**
         * The OR makes a grant sticky, so a later invalid callback cannot revoke it. Before the
         * close it only records the grant; after the close it cancels the grace timer and
         * finishes. Example: a close at t with no reward schedules the decision for t+2_500, and a
         * valid onRewardArrived at t+1_000 finishes with reward then.
         */
        private fun handleRewardGrant(
            granted: Boolean,
            source: String,
            detail: String,
        ) {
            val shouldFinish = synchronized(this) {
                rewardGranted = rewardGranted || granted
                adClosed && rewardGranted
            }
            AppLog.i(TAG, "激励奖励回调 source=$source granted=$granted $detail")
            if (shouldFinish) {
                cancelCloseDecision()
                finishWithReward()
            }
        }

        /**
         * At the deadline a reward still missing fails the attempt. Replacing any earlier decision
         * keeps one queued.
         */
        private fun scheduleCloseDecision() {
            cancelCloseDecision()
            lateinit var decide: Runnable
            decide = Runnable {
                val granted = synchronized(this) { rewardGranted }
                if (granted) {
                    finishWithReward()
                } else {
                    finishWithoutReward("需要完整观看视频广告后才能选择下载链接")
                }
            }
            mainHandler.postDelayed(decide, REWARD_CALLBACK_GRACE_MS)
            closeDecisionRunnable = decide
        }

        private fun cancelCloseDecision() {
            closeDecisionRunnable?.let(mainHandler::removeCallbacks)
            closeDecisionRunnable = null
        }

        private fun finishWithReward() = finish(onRewardGranted)

        private fun finishWithoutReward(message: String) = finish { onNotRewarded(message) }

        /**
         * Hops to the main thread and returns if already cancelled or finished. It picks cleanup
         * timing from the show state, clears every pending runnable, and only then posts the
         * caller's action. Posting makes the action run after cleanup, and it is dropped if cancel
         * or the activity's end happens first.
         */
        private fun finish(action: () -> Unit) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post { finish(action) }
                return
            }
            val cleanup = synchronized(this) {
                if (cancelled || finished) return
                finished = true
                val timing = rewardAdCleanupTiming(
                    showRequested = showRequested,
                    adClosed = adClosed,
                    hostDestroyed = false,
                )
                RewardAdCleanup(
                    timing = timing,
                    adToDestroy = if (timing == RewardAdCleanupTiming.ON_AD_CLOSE) null else ad.also { ad = null },
                )
            }
            val shouldReleaseRequestWindow = synchronized(this) {
                requestSubmitted || showRequested
            }
            startRequestRunnable?.let(mainHandler::removeCallbacks)
            startRequestRunnable = null
            mainHandler.removeCallbacks(timeoutRunnable)
            cancelLegacyCacheFallback()
            cancelCloseDecision()
            cleanupAd(cleanup)
            if (cleanup.timing != RewardAdCleanupTiming.ON_AD_CLOSE) {
                releaseRequestWindow(this, withCooldown = shouldReleaseRequestWindow)
            }
            mainHandler.post {
                if (!cancelled && !activity.isFinishing && !activity.isDestroyed) {
                    action()
                }
            }
        }

        /**
         * Also false once the attempt is cancelled or finished, so late steps stop on their own.
         */
        private fun canUseActivity(): Boolean =
            synchronized(this) { !cancelled && !finished } && !activity.isFinishing && !activity.isDestroyed

        private fun logAdLoadInfo(rewardAd: TTRewardVideoAd) {
            rewardAd.mediationManager?.adLoadInfo.orEmpty().forEach { loadInfo ->
                AppLog.w(
                    TAG,
                    "激励视频加载详情 mediationRit=${loadInfo.mediationRit} sdk=${loadInfo.adnName} " +
                        "errCode=${loadInfo.errCode} errMsg=${loadInfo.errMsg.orEmpty()}",
                )
            }
        }

        /**
         * A snapshot taken under the lock, so onAdClose can act on it outside the lock.
         */
        private data class RewardAdCloseState(
            val rewardGranted: Boolean,
            val terminal: Boolean,
            val adToDestroy: TTRewardVideoAd?,
        )

        /**
         * The cleanup decision is made under the lock and carried out after the lock is released.
         */
        private data class RewardAdCleanup(
            val timing: RewardAdCleanupTiming,
            val adToDestroy: TTRewardVideoAd?,
        )

        /**
         * Null does nothing. Destroy runs on the main thread and only logs if it throws.
         */
        private fun destroyAd(rewardAd: TTRewardVideoAd?) {
            if (rewardAd == null) return
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post { destroyAd(rewardAd) }
                return
            }
            runCatching { rewardAd.mediationManager?.destroy() }
                .onFailure { AppLog.w(TAG, "销毁激励视频失败 msg=${it.message.orEmpty()}") }
        }

        /**
         * ON_AD_CLOSE does nothing here; onAdClose destroys the ad later.
         */
        private fun cleanupAd(cleanup: RewardAdCleanup) {
            when (cleanup.timing) {
                RewardAdCleanupTiming.IMMEDIATE -> destroyAd(cleanup.adToDestroy)
                RewardAdCleanupTiming.AFTER_CLOSE_CALLBACK -> scheduleAdDestroyAfterClose(cleanup.adToDestroy)
                RewardAdCleanupTiming.ON_AD_CLOSE -> Unit
            }
        }

        /**
         * Null is skipped; otherwise the destroy runs AD_CLEANUP_AFTER_CLOSE_MS later via
         * mainHandler.
         */
        private fun scheduleAdDestroyAfterClose(rewardAd: TTRewardVideoAd?) {
            if (rewardAd == null) return
            mainHandler.postDelayed({ destroyAd(rewardAd) }, AD_CLEANUP_AFTER_CLOSE_MS)
        }
    }
}

/**
 * Host destroyed or never shown gives IMMEDIATE; shown and closed gives AFTER_CLOSE_CALLBACK;
 * shown and still open gives ON_AD_CLOSE. Example: a video error mid-play (showRequested true,
 * adClosed false, host alive) yields ON_AD_CLOSE.
 */
internal fun rewardAdCleanupTiming(
    showRequested: Boolean,
    adClosed: Boolean,
    hostDestroyed: Boolean
): RewardAdCleanupTiming {
    return when {
        hostDestroyed || !showRequested -> RewardAdCleanupTiming.IMMEDIATE
        adClosed -> RewardAdCleanupTiming.AFTER_CLOSE_CALLBACK
        else -> RewardAdCleanupTiming.ON_AD_CLOSE
    }
}
