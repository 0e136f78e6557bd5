/*
 * Gates the ad SDK on a locally cached privacy-consent flag and does all SDK work on the main
 * thread. initializeAfterConsent moves to the main thread, and initializeOnMainThread then calls
 * TTAdSdk.init once and TTAdSdk.start once while a start is pending. A failed start clears
 * startSubmitted, so a later initializeAfterConsent retries start but not init. runWhenReady
 * queues actions while the SDK is not ready, and dispatchReadyCallbacks drains that queue once
 * start succeeds or readiness is found. The flags are volatile, but every write happens under
 * synchronized(this).
 */
package com.weltevo.app.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig
import com.weltevo.app.PrivacyConsent
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.util.AppLog

/**
 * 穿山甲广告 SDK 初始化入口。
 *
 * 真实 SDK 只能在用户同意隐私政策后初始化。
 */
object PangleSdkInitializer {
    private const val TAG = "PangleSdkInitializer"
    /**
     * Every ready action goes through this handler, so it runs on the main thread in posting
     * order, even when the caller is already there.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile private var sdkReady = false
    /**
     * Never reset, so init is called only once, even when it returns accepted=false.
     */
    @Volatile private var initSubmitted = false
    @Volatile private var startSubmitted = false
    /**
     * Guarded by the object's lock; each queued action runs once, then is removed.
     */
    private val readyCallbacks = mutableListOf<() -> Unit>()

    /**
     * 隐私确认后初始化穿山甲 SDK。
     *
     * 初始化始终在主线程上执行，并使用 applicationContext。
     */
    fun initializeAfterConsent(context: Context) {
        if (!hasAcceptedPrivacyConsent()) {
            AppLog.w(TAG, "穿山甲未初始化：用户尚未同意隐私政策")
            return
        }
        val appContext = context.applicationContext
        // When this runs on the main thread, init is called right away; from any other thread it
        // is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initializeOnMainThread(appContext)
        } else {
            mainHandler.post { initializeOnMainThread(appContext) }
        }
    }

    /** 检查隐私开关和当前 SDK 就绪状态。 */
    fun isSdkReady(): Boolean {
        if (!hasAcceptedPrivacyConsent()) return false
        // Falls back to the SDK's own state without caching it in sdkReady.
        return sdkReady || TTAdSdk.isSdkReady()
    }

    /**
     * 隐私开关通过后再调用 SDK。未就绪时暂存回调，就绪后在主线程执行。
     */
    fun runWhenReady(action: () -> Unit) {
        if (!hasAcceptedPrivacyConsent()) {
            AppLog.w(TAG, "已拦截广告请求：用户尚未同意隐私政策")
            return
        }
        // Checking and enqueuing under the same lock that success uses to set sdkReady means an
        // action can't be queued after the drain and then be lost.
        val runNow = synchronized(this) {
            if (sdkReady || TTAdSdk.isSdkReady()) {
                sdkReady = true
                true
            } else {
                readyCallbacks += action
                false
            }
        }
        // Posted rather than run inline, so the action runs after the caller returns.
        if (runNow) mainHandler.post { action() }
    }

    private fun initializeOnMainThread(context: Context) {
        val appId = "YOUR_PANGLE_APP_ID".trim()
        if (appId.isBlank()) {
            AppLog.w(TAG, "穿山甲未初始化：PANGLE_APP_ID 为空")
            return
        }
        synchronized(this) {
            // SDK 已就绪时直接派发回调，避免重复 init。
            if (sdkReady || TTAdSdk.isSdkReady()) {
                sdkReady = true
                dispatchReadyCallbacks()
                AppLog.i(TAG, "穿山甲 SDK 已就绪")
                return
            }
            if (!initSubmitted) {
                // The accepted result is only logged and changes no flow.
                val accepted = TTAdSdk.init(context, buildConfig(appId))
                initSubmitted = true
                AppLog.i(TAG, "TTAdSdk.init 已调用 accepted=$accepted")
            }
            if (startSubmitted) {
                AppLog.i(TAG, "穿山甲 SDK 启动中，跳过重复 start")
                return
            }
            startSubmitted = true
        }

        // Start is called outside the lock; the callbacks lock the object explicitly, because
        // "this" inside them is the anonymous callback.
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                synchronized(this@PangleSdkInitializer) {
                    sdkReady = true
                }
                dispatchReadyCallbacks()
                AppLog.i(
                    TAG,
                    "穿山甲 SDK 初始化成功，后续可开始请求广告 isReady=${TTAdSdk.isSdkReady()}",
                )
            }

            override fun fail(code: Int, msg: String?) {
                synchronized(this@PangleSdkInitializer) {
                    // Only startSubmitted is reset, so the next attempt skips init and calls start
                    // again.
                    startSubmitted = false
                }
                AppLog.e(TAG, "穿山甲 SDK 初始化失败 code=$code msg=${msg.orEmpty()}")
            }
        })
    }

    private fun buildConfig(appId: String): TTAdConfig {
        return TTAdConfig.Builder()
            .appId(appId)
            .appName("麦块迷")
            .useMediation(true)
            .debug(false)
            .themeStatus(0)
            .allowShowNotify(true)
            .supportMultiProcess(false)
            .customController(getTTCustomController())
            .build()
    }

    private fun getTTCustomController(): TTCustomController {
        return object : TTCustomController() {
            /**
             * Every device-access permission this controller overrides is refused.
             */
            override fun isCanUseLocation(): Boolean = false

            override fun isCanUsePhoneState(): Boolean = false

            override fun isCanUseWifiState(): Boolean = false

            override fun isCanUseWriteExternal(): Boolean = false

            override fun isCanUseAndroidId(): Boolean = false

            /**
             * 禁止穿山甲 SDK 获取运动信息。
             */
            override fun userPrivacyConfig(): Map<String, Any>? {
                return mapOf<String, Any>("motion_info" to "0")
            }

            override fun alist(): Boolean = false

            override fun isCanUseMessage(): Boolean = false

            override fun isCanUsePermissionRecordAudio(): Boolean = false

            override fun getMediationPrivacyConfig(): MediationPrivacyConfig? {
                return object : MediationPrivacyConfig() {
                    override fun isLimitPersonalAds(): Boolean {
                        // 默认限制个性化广告。
                        return true
                    }

                    override fun isProgrammaticRecommend(): Boolean {
                        // 默认关闭程序化推荐。
                        return false
                    }

                    override fun isCanUseOaid(): Boolean {
                        return false
                    }

                    override fun getCustomAppList(): List<String?>? {
                        return emptyList<String>()
                    }

                    override fun getCustomDevImeis(): List<String?>? {
                        return emptyList<String>()
                    }
                }
            }
        }
    }

    /** 读取本地缓存的隐私同意状态；读取失败时视为未同意。 */
    private fun hasAcceptedPrivacyConsent(): Boolean {
        return runCatching {
            val cache = LocalDownloadStore.getCache(PrivacyConsent.CACHE_KEY)
            PrivacyConsent.isAccepted(cache?.payload)
        }.getOrDefault(false)
    }

    private fun dispatchReadyCallbacks() {
        val callbacks = synchronized(this) {
            // This return exits dispatchReadyCallbacks itself, so nothing is posted when the queue
            // is empty.
            if (readyCallbacks.isEmpty()) return
            // The queue is copied and cleared under the lock, then posted outside it. For example,
            // if actions A and B were queued, both are posted in that order, and the queue is
            // empty before either runs.
            readyCallbacks.toList().also { readyCallbacks.clear() }
        }
        callbacks.forEach { callback -> mainHandler.post(callback) }
    }
}
