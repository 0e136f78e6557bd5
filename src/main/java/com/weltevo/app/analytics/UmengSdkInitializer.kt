/*
 * Sets up the Umeng analytics and push SDKs only after the stored privacy-consent flag reads as
 * accepted. initializeAfterConsent reports the policy grant, runs preInitialize, then calls the
 * full init and registers U-Push, in that order. Two volatile flags, each rechecked inside a lock
 * on this object, make each stage run at most once even when called from several threads.
 * onKillProcess forwards to the SDK only once the full init has finished.
 */
package com.weltevo.app.analytics

import android.content.Context
import android.util.Log
import com.weltevo.app.PrivacyConsent
import com.weltevo.app.data.LocalDownloadStore
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback

object UmengSdkInitializer {
    private const val TAG = "UmengSdkInitializer"

    /**
     * Set only at the end of the locked init block, so a blank key, missing consent or an
     * exception leaves it false and a later call can retry.
     */
    @Volatile
    private var initialized = false

    @Volatile
    private var preInitialized = false

    /** 预初始化，不调用 [UMConfigure.init]。 */
    private fun preInitialize(context: Context) {
        // Unlocked fast exit; the check is repeated inside the lock so two racing callers cannot
        // both call preInit.
        if (preInitialized) return
        val appKey = "YOUR_UMENG_APP_KEY".trim()
        // A blank key returns without setting preInitialized, so a later call tries again.
        if (appKey.isBlank()) {
            Log.w(TAG, "友盟 AppKey 未配置，已跳过 SDK 预初始化")
            return
        }
        synchronized(this) {
            if (preInitialized) return
            val appContext = context.applicationContext
            // The fallback keeps the channel from ever being blank.
            val channel = "official".trim().ifBlank { "official" }
            UMConfigure.setLogEnabled(false)
            UMConfigure.preInit(appContext, appKey, channel)
            preInitialized = true
        }
    }

    /** 用户同意隐私政策后调用，完成友盟统计与 U-Push 初始化。 */
    fun initializeAfterConsent(context: Context) {
        // An exception while reading the cache or parsing the payload counts as no consent, so
        // init is skipped.
        val consented = runCatching {
            PrivacyConsent.isAccepted(LocalDownloadStore.getCache(PrivacyConsent.CACHE_KEY)?.payload)
        }.getOrDefault(false)
        if (!consented) {
            Log.w(TAG, "友盟未初始化：用户尚未同意隐私政策")
            return
        }
        if (initialized) return

        val appKey = "YOUR_UMENG_APP_KEY".trim()
        val messageSecret = "YOUR_UMENG_MESSAGE_SECRET".trim()
        // Both values are needed; if either is blank the method returns before the policy grant is
        // reported.
        if (appKey.isBlank() || messageSecret.isBlank()) {
            Log.w(TAG, "友盟 AppKey 或 Message Secret 未配置，已跳过 SDK 初始化")
            return
        }
        val appContext = context.applicationContext
        // The grant is reported before preInitialize and init run, so both happen only after
        // consent is recorded.
        UMConfigure.submitPolicyGrantResult(appContext, true)
        preInitialize(appContext)
        synchronized(this) {
            // Second check under the lock, matching the unlocked one above.
            if (initialized) return
            val channel = "official".trim().ifBlank { "official" }
            UMConfigure.init(
                appContext,
                appKey,
                channel,
                UMConfigure.DEVICE_TYPE_PHONE,
                messageSecret
            )
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            // 注册 U-Push
            val pushAgent = PushAgent.getInstance(appContext)
            // The outcome is only logged; a failed registration does not clear initialized.
            pushAgent.register(object : UPushRegisterCallback {
                override fun onSuccess(deviceToken: String?) {
                    Log.i(TAG, "U-Push 注册成功")
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    Log.w(TAG, "U-Push 注册失败：${errorCode.orEmpty()} ${errorMessage.orEmpty()}")
                }
            })
            // Set once register returns, so callbacks may still arrive afterwards.
            initialized = true
        }
    }

    fun onKillProcess(context: Context) {
        if (!initialized) return
        MobclickAgent.onKillProcess(context.applicationContext)
    }
}
