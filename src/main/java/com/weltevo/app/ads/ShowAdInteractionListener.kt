/*
 * Receives the events of one shown interstitial and hands them back to its manager. Only the close
 * event changes state, by calling finishShownAd with the ad and activity given at construction;
 * the other events only log.
 */
package com.weltevo.app.ads

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.weltevo.app.util.AppLog

/** 插全屏广告展示交互 */
internal class ShowAdInteractionListener(
    private val ad: TTFullScreenVideoAd,
    private val manager: PangleInterstitialFullAdManager,
    private val activity: Activity
) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    override fun onAdShow() {
        val ecpm = ad.mediationManager?.showEcpm
        AppLog.i(
            "PangleInterstitial",
            "插全屏广告展示 sdk=${ecpm?.sdkName.orEmpty()} slot=${ecpm?.slotId.orEmpty()} " +
                "ecpm=${ecpm?.ecpm.orEmpty()}"
        )
    }

    override fun onAdVideoBarClick() {
        AppLog.i("PangleInterstitial", "插全屏广告被点击")
    }

    /**
     * A close arriving when nothing is marked showing is ignored by finishShownAd.
     */
    override fun onAdClose() {
        manager.finishShownAd(activity, ad, "ad_close")
    }

    override fun onVideoComplete() {
        AppLog.i("PangleInterstitial", "插全屏广告播放完成")
    }

    override fun onSkippedVideo() {
        AppLog.i("PangleInterstitial", "插全屏广告被跳过")
    }
}
