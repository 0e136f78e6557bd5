// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): loads succeed at once unless a
// test lists the slot's code id in TTAdSdk.failingCodeIds; a shown ad runs its callbacks at once
// (show, reward verified for reward ads, close) and draws nothing.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager

/** Loads ads of each kind for a slot and answers on the listener before returning. */
interface TTAdNative {
    fun loadSplashAd(slot: AdSlot, listener: CSJSplashAdListener, timeoutMs: Int)
    fun loadFullScreenVideoAd(slot: AdSlot, listener: FullScreenVideoAdListener)
    fun loadRewardVideoAd(slot: AdSlot, listener: RewardVideoAdListener)
    fun loadFeedAd(slot: AdSlot, listener: FeedAdListener)

    interface CSJSplashAdListener {
        fun onSplashLoadSuccess(ad: CSJSplashAd?)
        fun onSplashLoadFail(error: CSJAdError?)
        fun onSplashRenderSuccess(ad: CSJSplashAd?)
        fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?)
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?)
        @Deprecated("use onFullScreenVideoCached(ad)")
        fun onFullScreenVideoCached()
        fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd?)
        @Deprecated("use onRewardVideoCached(ad)")
        fun onRewardVideoCached()
        fun onRewardVideoCached(ad: TTRewardVideoAd?)
    }

    interface FeedAdListener {
        fun onError(code: Int, message: String?)
        fun onFeedAdLoad(ads: List<TTFeedAd>?)
    }
}

interface CSJSplashAd {
    val mediationManager: MediationManager?
    fun setSplashAdListener(listener: SplashAdListener)
    fun showSplashView(container: ViewGroup)

    interface SplashAdListener {
        fun onSplashAdShow(ad: CSJSplashAd?)
        fun onSplashAdClick(ad: CSJSplashAd?)
        fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int)
    }
}

interface TTFullScreenVideoAd {
    val mediationManager: MediationManager?
    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener)
    fun showFullScreenVideoAd(activity: Activity)

    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onSkippedVideo()
    }
}

interface TTRewardVideoAd {
    val mediationManager: MediationManager?
    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener)
    fun showRewardVideoAd(activity: Activity)

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?)
        @Deprecated("use onRewardArrived")
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?)
        fun onSkippedVideo()
    }
}

interface TTNativeAd {
    val adView: View?
    val adViewHeight: Int
    fun setExpressRenderListener(listener: ExpressRenderListener)
    fun render()
    fun destroy()
    fun setActivityForDownloadApp(activity: Activity)
    fun setDislikeCallback(activity: Activity, callback: TTAdDislike.DislikeInteractionCallback)

    interface ExpressRenderListener {
        fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean)
    }
}

interface TTFeedAd : TTNativeAd

internal class StandInAdNative(private val context: Context) : TTAdNative {
    private fun failure(slot: AdSlot): CSJAdError? =
        if (slot.codeId in TTAdSdk.failingCodeIds) CSJAdError(20001, "广告位 ${slot.codeId} 无广告") else null

    /**
     * timeoutMs is ignored here. The SDK reports a splash load failure once that timeout passes.
     */
    override fun loadSplashAd(slot: AdSlot, listener: TTAdNative.CSJSplashAdListener, timeoutMs: Int) {
        failure(slot)?.let { return listener.onSplashLoadFail(it) }
        val ad = StandInAd(context, slot)
        listener.onSplashLoadSuccess(ad)
        listener.onSplashRenderSuccess(ad)
    }

    override fun loadFullScreenVideoAd(slot: AdSlot, listener: TTAdNative.FullScreenVideoAdListener) {
        failure(slot)?.let { return listener.onError(it.code, it.msg) }
        val ad = StandInAd(context, slot)
        listener.onFullScreenVideoAdLoad(ad)
        listener.onFullScreenVideoCached(ad)
    }

    override fun loadRewardVideoAd(slot: AdSlot, listener: TTAdNative.RewardVideoAdListener) {
        failure(slot)?.let { return listener.onError(it.code, it.msg) }
        val ad = StandInAd(context, slot)
        listener.onRewardVideoAdLoad(ad)
        listener.onRewardVideoCached(ad)
    }

    override fun loadFeedAd(slot: AdSlot, listener: TTAdNative.FeedAdListener) {
        failure(slot)?.let { return listener.onError(it.code, it.msg) }
        listener.onFeedAdLoad(listOf(StandInAd(context, slot)))
    }
}

/** One loaded ad of any kind; its view is blank and its show runs the callbacks in order. */
private class StandInAd(context: Context, private val slot: AdSlot) :
    CSJSplashAd, TTFullScreenVideoAd, TTRewardVideoAd, TTFeedAd {
    override val mediationManager = MediationManager()
    override val adView: View = View(context)
    override val adViewHeight: Int get() = adView.height
    private var splashListener: CSJSplashAd.SplashAdListener? = null
    private var fullScreenListener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? = null
    private var rewardListener: TTRewardVideoAd.RewardAdInteractionListener? = null
    private var renderListener: TTNativeAd.ExpressRenderListener? = null

    override fun setSplashAdListener(listener: CSJSplashAd.SplashAdListener) { splashListener = listener }

    /**
     * The container is left empty. The SDK adds its splash view to it and reports close only when
     * the ad ends.
     */
    override fun showSplashView(container: ViewGroup) {
        splashListener?.onSplashAdShow(this)
        splashListener?.onSplashAdClose(this, 0)
    }

    override fun setFullScreenVideoAdInteractionListener(listener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener) {
        fullScreenListener = listener
    }

    override fun showFullScreenVideoAd(activity: Activity) {
        fullScreenListener?.run { onAdShow(); onVideoComplete(); onAdClose() }
    }

    override fun setRewardAdInteractionListener(listener: TTRewardVideoAd.RewardAdInteractionListener) {
        rewardListener = listener
    }

    override fun showRewardVideoAd(activity: Activity) {
        rewardListener?.run { onAdShow(); onVideoComplete(); onRewardArrived(true, 0, Bundle()); onAdClose() }
    }

    override fun setExpressRenderListener(listener: TTNativeAd.ExpressRenderListener) { renderListener = listener }

    /** Renders at the accepted width, with the height in the accepted image's proportions. */
    override fun render() {
        val width = slot.expressWidthDp
        val height = if (slot.imageWidth > 0) width * slot.imageHeight / slot.imageWidth else 0f
        renderListener?.onRenderSuccess(adView, width, height, true)
    }

    override fun destroy() = mediationManager.destroy()
    override fun setActivityForDownloadApp(activity: Activity) = Unit
    /**
     * The dislike callback is never called here. In the SDK it runs when the user dismisses the ad
     * from its dislike menu.
     */
    override fun setDislikeCallback(activity: Activity, callback: TTAdDislike.DislikeInteractionCallback) = Unit
}
