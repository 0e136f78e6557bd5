/*
 * Requests one Pangle feed ad once the SDK reports ready, then renders it and hands back the
 * rendered view and size. `load` waits on `PangleSdkInitializer.runWhenReady`, builds an `AdSlot`
 * and calls `loadFeedAd`. The listener takes the first ad, wires dislike to `onClosed` and
 * rendering to `onRendered`, and only then calls `render`. SDK load failures pass their own code
 * to `onError`, an empty list reports -1 and a render without a view reports -2.
 */
package com.weltevo.app.ads

import android.app.Activity
import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import kotlin.math.roundToInt

/** 通过 feedAd 接口加载并渲染信息流广告。 */
object PangleNativeFeedAdLoader {
    /**
     * Sent as the code id of every request and repeated in the start log.
     */
    private const val FEED_CODE_ID = "YOUR_FEED_CODE_ID"
    private const val TAG = "PangleNativeFeedAd"

    /**
     * Width and height are the values passed to `onRenderSuccess`, stored unchanged.
     */
    data class RenderedAd(
        val ad: TTFeedAd,
        val view: View,
        val renderedWidthDp: Float,
        val renderedHeightDp: Float,
    )

    fun load(
        activity: Activity,
        acceptedWidthPx: Int,
        acceptedWidthDp: Float,
        onRendered: (RenderedAd) -> Unit,
        onClosed: (TTFeedAd) -> Unit,
        onError: (Int, String?) -> Unit,
    ) {
        /**
         * The request is deferred until the SDK is ready. If the activity has finished by then,
         * nothing is requested and no callback fires.
         */
        PangleSdkInitializer.runWhenReady {
            if (activity.isFinishing || activity.isDestroyed) return@runWhenReady
            // The image size keeps a 16:9 ratio, for example 1080 px wide gives 607.5, rounded to
            // 608.
            val acceptedHeightPx = (acceptedWidthPx * 9f / 16f).roundToInt()
            val adSlot = AdSlot.Builder()
                .setCodeId(FEED_CODE_ID)
                .setImageAcceptedSize(acceptedWidthPx, acceptedHeightPx)
                .setExpressViewAcceptedSize(acceptedWidthDp, 0f)
                .setAdCount(1)
                .setMediationAdSlot(
                    MediationAdSlot.Builder()
                        .setMuted(true)
                        .setExtraObject("show_adn_load_error_detail", true)
                        .build(),
                )
                .build()
            Log.i(TAG, "开始请求信息流广告 codeId=$FEED_CODE_ID image=${acceptedWidthPx}x$acceptedHeightPx expressWidthDp=$acceptedWidthDp")
            TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(
                adSlot,
                    object : TTAdNative.FeedAdListener {
                        override fun onError(code: Int, message: String?) {
                            // A null message becomes an empty string in both the log and the
                            // callback.
                            val messageText = message.orEmpty()
                            Log.w(TAG, "信息流广告加载失败 code=$code msg=$messageText")
                            onError.invoke(code, messageText)
                        }
                        override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                            // Only the first ad is used, matching `setAdCount(1)`. A null or empty
                            // list reports code -1.
                            val ad = ads?.firstOrNull() ?: return onError.invoke(-1, "广告列表为空")
                            // 在 render 前绑定 Activity 和 dislike 回调。
                            ad.setActivityForDownloadApp(activity)
                            ad.setDislikeCallback(
                                activity,
                                object : TTAdDislike.DislikeInteractionCallback {
                                    // Any chosen reason closes the ad, whatever `enforce` is.
                                    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                                        // 选择 dislike 原因后视为广告已被关闭。
                                        onClosed(ad)
                                    }

                                    override fun onCancel() = Unit

                                    override fun onShow() = Unit
                                },
                            )
                            // render 后由穿山甲回调实际渲染尺寸。
                            ad.setExpressRenderListener(
                                object : TTNativeAd.ExpressRenderListener {
                                    override fun onRenderSuccess(
                                        view: View?,
                                        width: Float,
                                        height: Float,
                                        isExpress: Boolean,
                                    ) {
                                        // Falls back to `ad.adView` when the callback gives no
                                        // view. If both are null, the ad is destroyed before the
                                        // error is reported.
                                        val renderedView = view ?: ad.adView
                                        if (renderedView == null) {
                                            ad.destroy()
                                            return onError.invoke(-2, "广告渲染成功但未返回 View")
                                        }
                                        Log.i(TAG, "信息流广告渲染成功 width=$width height=$height express=$isExpress")
                                        onRendered(RenderedAd(ad, renderedView, width, height))
                                    }
                                },
                            )
                            // Called last so the dislike and render listeners are already attached
                            // when rendering starts.
                            ad.render()
                        }
                    },
                )
        }
    }
}
