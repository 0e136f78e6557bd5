// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: it loads
// no ads over the network and draws nothing. Only the members the app calls are here.
package com.bytedance.sdk.openadsdk

import android.content.Context
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

/** The SDK's entry point: init with a config, then start; ready once a start succeeds after init. */
object TTAdSdk {
    /** Test-facing switch: loads for these code ids fail instead of delivering an ad. */
    val failingCodeIds: MutableSet<String> = mutableSetOf()

    private var config: TTAdConfig? = null
    private var ready = false

    interface Callback {
        fun success()
        fun fail(code: Int, msg: String?)
    }

    /** Takes the config; refuses one without an app id. */
    fun init(context: Context, config: TTAdConfig): Boolean {
        if (config.appId.isBlank()) return false
        this.config = config
        return true
    }

    /** Reports success when init has taken a config, failure otherwise. */
    fun start(callback: Callback) {
        if (config == null) return callback.fail(4000, "init 未调用")
        ready = true
        callback.success()
    }

    fun isSdkReady(): Boolean = ready

    fun getAdManager(): TTAdManager = TTAdManager
}

/** Hands out the loader of ads for one context. */
object TTAdManager {
    fun createAdNative(context: Context): TTAdNative = StandInAdNative(context)
}

/** The SDK's settings; the stand-in keeps only the app id. */
class TTAdConfig private constructor(val appId: String) {
    class Builder {
        private var appId = ""
        fun appId(value: String) = apply { appId = value }
        fun appName(value: String) = this
        fun useMediation(value: Boolean) = this
        fun debug(value: Boolean) = this
        fun themeStatus(value: Int) = this
        fun allowShowNotify(value: Boolean) = this
        fun supportMultiProcess(value: Boolean) = this
        fun customController(value: TTCustomController) = this
        fun build() = TTAdConfig(appId)
    }
}

/** What the app lets the SDK read from the device; the app overrides each answer. */
abstract class TTCustomController {
    open fun isCanUseLocation(): Boolean = true
    open fun isCanUsePhoneState(): Boolean = true
    open fun isCanUseWifiState(): Boolean = true
    open fun isCanUseWriteExternal(): Boolean = true
    open fun isCanUseAndroidId(): Boolean = true
    open fun alist(): Boolean = true
    open fun isCanUseMessage(): Boolean = true
    open fun isCanUsePermissionRecordAudio(): Boolean = true
    open fun userPrivacyConfig(): Map<String, Any>? = null
    open fun getMediationPrivacyConfig(): com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig? = null
}

/** One ad request: the code id and the sizes the app accepts. */
class AdSlot private constructor(
    val codeId: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val expressWidthDp: Float,
) {
    class Builder {
        private var codeId = ""
        private var imageWidth = 0
        private var imageHeight = 0
        private var expressWidthDp = 0f
        fun setCodeId(value: String) = apply { codeId = value }
        fun setImageAcceptedSize(width: Int, height: Int) = apply { imageWidth = width; imageHeight = height }
        fun setExpressViewAcceptedSize(widthDp: Float, heightDp: Float) = apply { expressWidthDp = widthDp }
        fun setAdCount(value: Int) = this
        fun setOrientation(value: Int) = this
        fun setMediationAdSlot(value: MediationAdSlot) = this
        fun build() = AdSlot(codeId, imageWidth, imageHeight, expressWidthDp)
    }
}

class CSJAdError(val code: Int, val msg: String?)

/** The SDK's dislike dialog callbacks (the stand-in shows no dialog). */
interface TTAdDislike {
    interface DislikeInteractionCallback {
        fun onSelected(position: Int, value: String?, enforce: Boolean)
        fun onCancel()
        fun onShow()
    }
}
