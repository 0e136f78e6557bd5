/*
 * Runs a WeChat OAuth login. requestLogin registers the app id, stores it with a fresh random
 * state and sends the auth request. When WeChat calls back, callbackApi rebuilds an IWXAPI from
 * the stored id, handleCallbackIntent passes the intent through it, and handleResponse checks the
 * state and publishes one WechatAuthResult on results. The two volatile fields are the only link
 * between request and callback. A new request overwrites them, and every response or failed send
 * clears them, so only the latest request can succeed.
 */
package com.weltevo.app.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.security.SecureRandom
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object WechatAuthManager {
    // replay = 0：结果不会重放给新的订阅者。
    private val mutableResults = MutableSharedFlow<WechatAuthResult>(extraBufferCapacity = 1)

    val results: SharedFlow<WechatAuthResult> = mutableResults.asSharedFlow()

    @Volatile
    private var activeAppId = ""

    @Volatile
    private var expectedState = ""

    /**
     * Returns null on success, otherwise a message for the user. Early failures leave any earlier
     * pending state untouched.
     */
    fun requestLogin(activity: Activity, appId: String): String? {
        val resolvedAppId = appId.trim()
        if (resolvedAppId.isBlank()) return "微信登录配置不可用，请稍后重试"

        val api = WXAPIFactory.createWXAPI(activity.applicationContext, resolvedAppId, true)
        if (!api.registerApp(resolvedAppId)) return "微信登录初始化失败，请检查应用配置"
        if (!api.isWXAppInstalled) return "请先安装并登录微信"

        // Stored before sendReq so the callback can be matched even if it arrives quickly.
        val state = createState()
        activeAppId = resolvedAppId
        expectedState = state
        val request = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            this.state = state
        }
        if (!api.sendReq(request)) {
            // Clearing here makes a stray later callback fail state validation.
            clearRequest()
            return "未能打开微信，请稍后重试"
        }
        return null
    }

    fun callbackApi(context: Context): IWXAPI? {
        val appId = activeAppId
        // A blank id means no request is pending, either never sent or already handled. The method
        // emits an error and returns null, so the caller must handle null.
        if (appId.isBlank()) {
            mutableResults.tryEmit(WechatAuthResult(errorMessage = "微信授权状态已失效，请重新操作"))
            return null
        }
        return WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
    }

    fun handleCallbackIntent(
        api: IWXAPI,
        intent: Intent,
        handler: IWXAPIEventHandler
    ): Boolean = api.handleIntent(intent, handler)

    /**
     * Every path clears the pending request and emits exactly one result.
     */
    fun handleResponse(response: BaseResp) {
        val authResponse = response as? SendAuth.Resp ?: run {
            clearRequest()
            mutableResults.tryEmit(WechatAuthResult(errorMessage = "收到无效的微信授权响应"))
            return
        }
        // state 为空或与本次请求不一致时判定为校验失败。
        val expected = expectedState
        // Both sides must be non-blank and equal; a null state in the response, or no pending
        // request, fails.
        val stateMatches = expected.isNotBlank() &&
            !authResponse.state.isNullOrBlank() &&
            authResponse.state == expected
        if (!stateMatches) {
            clearRequest()
            mutableResults.tryEmit(WechatAuthResult(errorMessage = "微信授权校验失败，请重新操作"))
            return
        }
        val result = when (authResponse.errCode) {
            // ERR_OK with an empty or whitespace code is turned into an error result.
            BaseResp.ErrCode.ERR_OK -> authResponse.code.orEmpty().trim().let {
                if (it.isBlank()) WechatAuthResult(errorMessage = "微信未返回有效授权码") else WechatAuthResult(code = it)
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> WechatAuthResult(errorMessage = "已取消微信授权")
            BaseResp.ErrCode.ERR_AUTH_DENIED -> WechatAuthResult(errorMessage = "微信授权未通过")
            BaseResp.ErrCode.ERR_UNSUPPORT -> WechatAuthResult(errorMessage = "当前微信版本不支持此功能")
            else -> WechatAuthResult(errorMessage = "微信授权失败，请稍后重试")
        }
        // Cleared before emitting, so a duplicate callback fails the state check.
        clearRequest()
        mutableResults.tryEmit(result)
    }

    private fun clearRequest() {
        activeAppId = ""
        expectedState = ""
    }

    private fun createState(): String {
        // 24 random bytes encode to exactly 32 URL-safe Base64 characters, since 24 is divisible
        // by 3 and needs no padding.
        val bytes = ByteArray(24)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
    }
}
