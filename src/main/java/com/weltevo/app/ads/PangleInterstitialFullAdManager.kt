/*
 * Puts one full-screen interstitial in front of opening a tool. showBeforeTool registers a single
 * pending continuation with an 8-second deadline, then either shows a cached ready ad or starts a
 * load whose cached callback shows it. Every ending (ad closed, load error, timeout, SDK not
 * ready, show failure) goes through finishPendingToolEntry, which clears the entry and posts the
 * continuation. All state lives in this object and is touched from the main thread, via
 * runOnMainThread or main-handler runnables. activeRequestId turns callbacks from superseded loads
 * into no-ops.
 */
package com.weltevo.app.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.weltevo.app.util.AppLog

object PangleInterstitialFullAdManager {
    private const val TAG = "PangleInterstitial"
    private const val INTERSTITIAL_FULL_CODE_ID = "YOUR_INTERSTITIAL_CODE_ID"
    /**
     * Longest the user waits for an ad before the tool opens anyway. showAd cancels it before
     * showing, so it cannot cut a playing ad short.
     */
    private const val ENTRY_WAIT_TIMEOUT_MS = 8_000L

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Generation counter. Each loadAd takes the next value and each SDK callback compares its
     * captured copy against it, so bumping it in onHostDestroyed turns in-flight callbacks into
     * no-ops or into destroying the late ad.
     */
    private var activeRequestId = 0L
    /**
     * True from loadAd until the cached, error or exception path ends the load; it blocks a second
     * concurrent load.
     */
    private var loading = false
    /**
     * True between a successful show call and finishShownAd. While it is set, preload, loadAd and
     * new tool entries are refused.
     */
    private var showing = false
    /**
     * Also filled by the load callback before the cached callback arrives, so every reuse rechecks
     * mediationManager.isReady first.
     */
    private var loadedAd: TTFullScreenVideoAd? = null
    /**
     * At most one entry exists at a time. Non-null means a continuation is still owed to the
     * caller.
     */
    private var pendingToolEntry: PendingToolEntry? = null

    /**
     * If an ad finishes loading after this fires, it stays in loadedAd for a later entry, because
     * no entry is pending to show it.
     */
    private val entryWaitTimeoutRunnable = Runnable {
        finishPendingToolEntry("load_timeout")
    }

    /**
     * Warms the cache ahead of a tool tap. It does nothing while loading or showing, before the
     * SDK is ready, or when a ready ad is already cached. A cached ad that is no longer ready is
     * destroyed and replaced.
     */
    fun preload(activity: Activity) {
        runOnMainThread {
            if (!canUseActivity(activity) || !PangleSdkInitializer.isSdkReady() || loading || showing) return@runOnMainThread
            val cachedAd = loadedAd
            if (cachedAd != null && cachedAd.mediationManager?.isReady == true) return@runOnMainThread
            destroyAd(cachedAd)
            loadedAd = null
            loadAd(activity)
        }
    }

    /**
     * onContinue runs at most once per accepted call, from finishPendingToolEntry. It is dropped
     * if onHostDestroyed clears the entry or the activity is gone by then.
     */
    fun showBeforeTool(activity: Activity, onContinue: () -> Unit) {
        runOnMainThread {
            // An unusable activity skips the ad and continues inline, without creating a pending
            // entry.
            if (!canUseActivity(activity)) {
                onContinue.invoke()
                return@runOnMainThread
            }

            // Repeated taps are dropped without calling onContinue, so the tool opens once per
            // accepted tap.
            if (pendingToolEntry != null || showing) {
                AppLog.i(TAG, "已有工具插屏流程进行中，忽略重复点击")
                return@runOnMainThread
            }

            pendingToolEntry = PendingToolEntry(activity, onContinue)
            // Removing before posting keeps at most one deadline queued.
            mainHandler.removeCallbacks(entryWaitTimeoutRunnable)
            mainHandler.postDelayed(entryWaitTimeoutRunnable, ENTRY_WAIT_TIMEOUT_MS)

            val cachedAd = loadedAd
            if (cachedAd != null && cachedAd.mediationManager?.isReady == true) {
                showAd(activity, cachedAd)
                return@runOnMainThread
            }

            // A cached but not-ready ad has its per-network load details logged and is discarded,
            // forcing a fresh load.
            if (cachedAd != null) {
                logAdLoadInfo(cachedAd, "not_ready_before_tool")
                destroyAd(cachedAd)
                loadedAd = null
            }

            // Checked after the deadline is armed; finishing here removes the deadline again and
            // posts onContinue at once.
            if (!PangleSdkInitializer.isSdkReady()) {
                AppLog.w(TAG, "穿山甲 SDK 未就绪，本次直接进入工具")
                finishPendingToolEntry("sdk_not_ready")
                return@runOnMainThread
            }

            // If a preload is already in flight, its cached callback finds pendingToolEntry and
            // shows that ad, so no second load starts.
            if (!loading) loadAd(activity)
        }
    }

    fun onHostDestroyed() {
        runOnMainThread {
            activeRequestId += 1L
            loading = false
            showing = false
            mainHandler.removeCallbacks(entryWaitTimeoutRunnable)
            pendingToolEntry = null
            destroyAd(loadedAd)
            loadedAd = null
        }
    }

    /**
     * Example: after onHostDestroyed moves the counter from 3 to 4, a late cached callback
     * carrying requestId 3 only destroys its ad.
     */
    private fun loadAd(activity: Activity) {
        if (!canUseActivity(activity) || loading || showing) return
        loading = true
        val requestId = activeRequestId + 1L
        activeRequestId = requestId
        AppLog.i(TAG, "开始请求插全屏广告 codeId=$INTERSTITIAL_FULL_CODE_ID")

        try {
            val adNative = TTAdSdk.getAdManager().createAdNative(activity)
            adNative.loadFullScreenVideoAd(
                buildInterstitialFullAdSlot(),
                object : TTAdNative.FullScreenVideoAdListener {
                    override fun onError(code: Int, message: String?) {
                        runOnMainThread {
                            if (requestId != activeRequestId) return@runOnMainThread
                            loading = false
                            // Any half-loaded ad kept by onFullScreenVideoAdLoad is destroyed, and
                            // a waiting entry continues without an ad.
                            val failedAd = loadedAd
                            loadedAd = null
                            destroyAd(failedAd)
                            AppLog.w(TAG, "插全屏广告加载失败 code=$code msg=${message.orEmpty()}")
                            finishPendingToolEntry("load_error")
                        }
                    }

                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                        runOnMainThread {
                            if (requestId != activeRequestId) {
                                destroyAd(ad)
                                return@runOnMainThread
                            }
                            // Only stored here. loading stays true, and showing waits for the
                            // cached callback.
                            loadedAd = ad
                            AppLog.i(TAG, "插全屏广告加载成功")
                        }
                    }

                    // This overload only logs; showing relies on the overload that carries the ad.
                    @Deprecated("SDK 已提供带广告对象的缓存回调")
                    override fun onFullScreenVideoCached() {
                        AppLog.i(TAG, "收到已废弃的插全屏缓存回调，等待新版缓存回调")
                    }

                    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                        runOnMainThread {
                            if (requestId != activeRequestId) {
                                destroyAd(ad)
                                return@runOnMainThread
                            }
                            loading = false
                            // Uses the ad stored by onFullScreenVideoAdLoad when the cached
                            // callback delivers null.
                            val readyAd = ad ?: loadedAd
                            loadedAd = readyAd
                            if (readyAd == null) {
                                AppLog.w(TAG, "插全屏广告缓存完成但广告对象为空")
                                finishPendingToolEntry("cached_ad_missing")
                                return@runOnMainThread
                            }
                            AppLog.i(TAG, "插全屏广告缓存成功")
                            // Shows only if a tool entry is still waiting. After a timeout, or for
                            // a plain preload, the ad stays cached.
                            pendingToolEntry?.let { showAd(it.activity, readyAd) }
                        }
                    }
                }
            )
        } catch (t: Throwable) {
            // Applies the same stale-request guard as the callbacks. loadAd is only reached from
            // main-thread blocks, so this path needs no hop.
            if (requestId != activeRequestId) return
            loading = false
            val failedAd = loadedAd
            loadedAd = null
            destroyAd(failedAd)
            AppLog.e(TAG, "插全屏广告请求异常 msg=${t.message.orEmpty()}", t)
            finishPendingToolEntry("load_exception")
        }
    }

    /**
     * A pending entry is always set when this runs. Each early exit and the exception path finish
     * that entry, so the tool still opens.
     */
    private fun showAd(activity: Activity, ad: TTFullScreenVideoAd) {
        if (!canUseActivity(activity)) {
            finishPendingToolEntry("activity_unavailable")
            return
        }

        // The cached callback calls this without checking readiness itself. A not-ready ad is
        // destroyed and, if it is the cached one, cleared from loadedAd.
        if (ad.mediationManager?.isReady != true) {
            AppLog.w(TAG, "插全屏广告尚未就绪，本次直接进入工具")
            logAdLoadInfo(ad, "show_not_ready")
            destroyAd(ad)
            if (loadedAd === ad) loadedAd = null
            finishPendingToolEntry("show_not_ready")
            return
        }

        // Order matters. The deadline is cancelled and the ad taken out of the cache before
        // showing, so the timeout cannot open the tool over a playing ad and the same ad cannot be
        // shown twice.
        mainHandler.removeCallbacks(entryWaitTimeoutRunnable)
        loadedAd = null
        showing = true

        try {
            ad.setFullScreenVideoAdInteractionListener(ShowAdInteractionListener(ad, this, activity))
            ad.showFullScreenVideoAd(activity)
        } catch (t: Throwable) {
            // Resetting showing makes any later close callback for this ad a no-op in
            // finishShownAd.
            showing = false
            AppLog.e(TAG, "插全屏广告展示异常 msg=${t.message.orEmpty()}", t)
            logAdLoadInfo(ad, "show_exception")
            destroyAd(ad)
            finishPendingToolEntry("show_exception")
        }
    }

    /**
     * The showing guard makes duplicate close callbacks no-ops. After the tool continues, the next
     * ad is preloaded on the same activity; preload skips this if that activity is finishing.
     */
    internal fun finishShownAd(activity: Activity, ad: TTFullScreenVideoAd, reason: String) {
        runOnMainThread {
            if (!showing) return@runOnMainThread
            showing = false
            destroyAd(ad)
            finishPendingToolEntry(reason)
            preload(activity)
        }
    }

    /**
     * Clears the entry and its deadline first, so repeated calls return at the null check. The
     * continuation is posted rather than run inline, so it runs after the current callback
     * unwinds. It is dropped if the activity is finishing or destroyed.
     */
    private fun finishPendingToolEntry(reason: String) {
        val entry = pendingToolEntry ?: return
        pendingToolEntry = null
        mainHandler.removeCallbacks(entryWaitTimeoutRunnable)
        AppLog.i(TAG, "工具插屏流程结束 reason=$reason")
        if (canUseActivity(entry.activity)) {
            mainHandler.post(entry.onContinue)
        }
    }

    /**
     * Logs one warning per adLoadInfo entry; a null list logs nothing.
     */
    private fun logAdLoadInfo(ad: TTFullScreenVideoAd, reason: String) {
        ad.mediationManager?.adLoadInfo.orEmpty().forEach { info ->
            AppLog.w(
                TAG,
                "插全屏广告加载详情 reason=$reason mediationRit=${info.mediationRit} " +
                    "sdk=${info.adnName} errCode=${info.errCode} errMsg=${info.errMsg.orEmpty()}"
            )
        }
    }

    /**
     * Tolerates null and swallows destroy errors, so any path can call it without throwing.
     */
    private fun destroyAd(ad: TTFullScreenVideoAd?) {
        try {
            ad?.mediationManager?.destroy()
        } catch (t: Throwable) {
            AppLog.w(TAG, "销毁插全屏广告失败 msg=${t.message.orEmpty()}")
        }
    }

    private fun canUseActivity(activity: Activity): Boolean =
        !activity.isFinishing && !activity.isDestroyed

    /**
     * Runs inline on the main thread, so callers see the state changes immediately; from other
     * threads it posts to the main looper.
     */
    private fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.invoke()
        } else {
            mainHandler.post(action)
        }
    }

    private fun buildInterstitialFullAdSlot(): AdSlot {
        val mediationAdSlot = MediationAdSlot.Builder()
            .setMuted(false)
            .setExtraObject("show_adn_load_error_detail", true)
            .build()

        return AdSlot.Builder()
            .setCodeId(INTERSTITIAL_FULL_CODE_ID)
            .setOrientation(1)
            .setMediationAdSlot(mediationAdSlot)
            .build()
    }

    /**
     * Holds the activity the ad is shown on and the continuation owed to the caller.
     */
    private data class PendingToolEntry(
        val activity: Activity,
        val onContinue: () -> Unit
    )
}
