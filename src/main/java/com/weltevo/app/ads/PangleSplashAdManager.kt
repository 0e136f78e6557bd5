/*
 * Runs one splash-ad attempt at a time. tryLoadAndShow claims the attempt under the object lock
 * and asks the ad SDK to load a splash ad. When rendering succeeds, the ad is shown inside a
 * full-screen black container added over the activity's content view. Load failure, render
 * failure, ad close, resuming after background and host destruction each end in finishSplashFlow.
 * It resets all shared state, removes the container, destroys the ad and posts the queued
 * completion callbacks. The host must forward its stop, resume and destroy events.
 */
package com.weltevo.app.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo
import com.weltevo.app.util.AppLog

object PangleSplashAdManager {
    private const val TAG = "PangleSplashAdManager"
    private const val SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID"
    /**
     * Timeout handed to loadSplashAd with the load request.
     */
    private const val SPLASH_TIMEOUT_MS = 3500

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the callback from the accepted call only, because later calls return before adding
     * theirs; finishSplashFlow drains it.
     */
    private val completionCallbacks = mutableListOf<() -> Unit>()
    private var splashAd: CSJSplashAd? = null
    private var splashContainer: FrameLayout? = null
    private var currentActivity: Activity? = null

    /**
     * Set by an accepted tryLoadAndShow and cleared only by finishSplashFlow; while it is set,
     * further calls return false.
     */
    @Volatile
    private var attemptStarted = false

    /**
     * Bumped for each accepted attempt so late callbacks from an earlier load are ignored. For
     * example, attempt 1 finishes and attempt 2 gets id 2, so a callback still carrying 1 fails
     * isCurrentAttempt.
     */
    private var attemptId = 0

    /**
     * Set by onSplashAdShow so onHostStopped knows an ad is on screen.
     */
    @Volatile
    private var splashShowing = false

    @Volatile
    private var forceCloseOnResume = false

    /**
     * Returns false without loading, and without keeping onCompleted, while an attempt is already
     * running. Otherwise it returns true at once, and the outcome arrives later through the
     * listener.
     */
    fun tryLoadAndShow(activity: Activity, onCompleted: () -> Unit = {}): Boolean {
        val myAttempt = synchronized(this) {
            if (attemptStarted) return false
            attemptStarted = true
            completionCallbacks += onCompleted
            currentActivity = activity
            ++attemptId
        }
        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        adNative.loadSplashAd(buildSplashAdSlot(activity), object : TTAdNative.CSJSplashAdListener {
            override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                AppLog.i(TAG, "开屏广告加载成功")
            }

            override fun onSplashLoadFail(error: CSJAdError?) {
                if (!isCurrentAttempt(myAttempt)) return
                AppLog.w(TAG, "开屏广告加载失败 code=${error?.code} msg=${error?.msg.orEmpty()}")
                finishSplashFlow("load_fail")
            }

            override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                if (!isCurrentAttempt(myAttempt)) return
                val hostActivity = synchronized(this@PangleSplashAdManager) { currentActivity }
                // Ends without posting completion when there is no ad or the host is gone or
                // finishing.
                if (hostActivity == null || ad == null || hostActivity.isFinishing) {
                    finishSplashFlow("render_success_but_activity_missing", false)
                    return
                }
                // Views are touched on the UI thread, and the attempt is checked again there
                // because finishSplashFlow may run before the posted block.
                hostActivity.runOnUiThread {
                    if (isCurrentAttempt(myAttempt)) {
                        showSplashAd(hostActivity, ad)
                    }
                }
            }

            override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                if (!isCurrentAttempt(myAttempt)) return
                AppLog.w(TAG, "开屏广告渲染失败 code=${error?.code} msg=${error?.msg.orEmpty()}")
                logAdLoadInfo(ad)
                finishSplashFlow("render_fail")
            }
        }, SPLASH_TIMEOUT_MS)
        return true
    }

    /**
     * Only marks the splash for closing; the teardown happens in onHostResumed.
     */
    fun onHostStopped() {
        if (splashShowing) {
            forceCloseOnResume = true
        }
    }

    fun onHostResumed() {
        if (forceCloseOnResume) {
            forceCloseOnResume = false
            finishSplashFlow("resume_after_background")
        }
    }

    /**
     * Ends the flow but drops the completion callbacks instead of posting them.
     */
    fun onHostDestroyed() {
        finishSplashFlow("host_destroyed", false)
    }

    /**
     * Asks for an image the size of the full screen in pixels.
     */
    private fun buildSplashAdSlot(activity: Activity): AdSlot {
        val metrics = activity.resources.displayMetrics
        return AdSlot.Builder()
            .setCodeId(SPLASH_CODE_ID)
            .setImageAcceptedSize(metrics.widthPixels, metrics.heightPixels)
            .build()
    }

    private fun showSplashAd(activity: Activity, ad: CSJSplashAd) {
        splashAd = ad
        currentActivity = activity
        val container = ensureSplashContainer(activity)
        ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(csjSplashAd: CSJSplashAd?) {
                splashShowing = true
                val showEcpm = ad.mediationManager?.showEcpm
                AppLog.i(
                    TAG,
                    "开屏广告展示 sdk=${showEcpm?.sdkName.orEmpty()} slot=${showEcpm?.slotId.orEmpty()} ecpm=${showEcpm?.ecpm.orEmpty()}"
                )
            }

            override fun onSplashAdClick(csjSplashAd: CSJSplashAd?) {
                AppLog.i(TAG, "开屏广告被点击")
            }

            override fun onSplashAdClose(csjSplashAd: CSJSplashAd?, closeType: Int) {
                AppLog.i(TAG, "开屏广告关闭 closeType=$closeType")
                finishSplashFlow("ad_close")
            }
        })
        // Clears views left from an earlier show before the SDK attaches its view.
        container.removeAllViews()
        ad.showSplashView(container)
    }

    /**
     * Reuses the stored container only while it still has a parent; otherwise a new one is added
     * to the content view.
     */
    private fun ensureSplashContainer(activity: Activity): FrameLayout {
        splashContainer?.let { existing ->
            if (existing.parent is ViewGroup) {
                return existing
            }
        }
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val container = FrameLayout(activity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(android.graphics.Color.BLACK)
            // Clickable and focusable so touches on the backdrop do not reach the views beneath
            // it.
            isClickable = true
            isFocusable = true
        }
        rootView.addView(container)
        splashContainer = container
        return container
    }

    private fun finishSplashFlow(reason: String, invokeCompletion: Boolean = true) {
        val hostActivity: Activity?
        val ad: CSJSplashAd?
        val callbacks: List<() -> Unit>
        val container: FrameLayout?
        synchronized(this) {
            // Snapshots and resets state in one locked block, so a repeated call finds nothing to
            // tear down and a new attempt can start at once.
            hostActivity = currentActivity
            ad = splashAd
            container = splashContainer
            currentActivity = null
            splashAd = null
            splashContainer = null
            splashShowing = false
            forceCloseOnResume = false
            attemptStarted = false
            callbacks = completionCallbacks.toList()
            completionCallbacks.clear()
        }
        // Removes the views on the UI thread; with no host activity the container is left
        // attached.
        hostActivity?.runOnUiThread {
            container?.removeAllViews()
            (container?.parent as? ViewGroup)?.removeView(container)
        }
        // A destroy error is logged, not rethrown, so the callbacks below still get posted.
        runCatching {
            ad?.mediationManager?.destroy()
        }.onFailure {
            AppLog.w(TAG, "销毁开屏广告失败 reason=$reason msg=${it.message.orEmpty()}")
        }
        // Callbacks are posted to the main looper rather than run inline, and only while the host
        // is neither finishing nor destroyed.
        if (invokeCompletion && hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
            callbacks.forEach { callback ->
                mainHandler.post(callback)
            }
        }
        AppLog.i(TAG, "开屏流程结束 reason=$reason")
    }

    /**
     * True only while an attempt is running and it has this id.
     */
    private fun isCurrentAttempt(id: Int): Boolean = synchronized(this) {
        attemptStarted && attemptId == id
    }

    private fun logAdLoadInfo(ad: CSJSplashAd?) {
        // Per-network mediation load details, logged only on render failure.
        val adLoadInfo: List<MediationAdLoadInfo> = ad?.mediationManager?.adLoadInfo.orEmpty()
        if (adLoadInfo.isEmpty()) return
        adLoadInfo.forEach { info ->
            AppLog.w(
                TAG,
                "开屏广告加载详情 mediationRit=${info.mediationRit} sdk=${info.adnName} errCode=${info.errCode} errMsg=${info.errMsg.orEmpty()}"
            )
        }
    }
}
