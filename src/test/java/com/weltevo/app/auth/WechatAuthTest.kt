/*
 * Drives a WeChat login round trip without WeChat. requestLogin starts the request, the test reads
 * the state carried with it, and WeChat's answer is sent back through WXEntryActivity. Only an
 * answer whose state matches the pending request yields a code; a mismatched one yields an error.
 */
package com.weltevo.app.auth

import android.app.Activity
import android.content.Intent
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.weltevo.app.idle
import com.weltevo.app.installWechat
import com.weltevo.app.wxapi.WXEntryActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WechatAuthTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Opens a login request and returns the state WeChat receives with it. */
    private fun requestLogin(): String {
        // A null return means the request was started; the started intent carries the SendAuth.Req
        // whose state is read back.
        assertNull(WechatAuthManager.requestLogin(activity, "wx_app"))
        return SendAuth.Req(shadowOf(activity.application).nextStartedActivity.extras).state
    }

    /** Delivers WeChat's answer carrying [state] to WXEntryActivity, as WeChat does. */
    private fun answer(state: String) {
        val resp = SendAuth.Resp().apply { errCode = 0; code = "code-1"; this.state = state }
        MMessageActV2.send(activity, MMessageActV2.Args().apply {
            targetPkgName = activity.packageName
            content = "weixin://sendresp?appid=wx_app"
            bundle = android.os.Bundle().also(resp::toBundle)
        })
        // The answer is taken from the intent that MMessageActV2 started and replayed into a fresh
        // WXEntryActivity, with the token extra the WeChat SDK checks on incoming intents.
        val intent = Intent(shadowOf(activity.application).nextStartedActivity)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup()
        idle()
    }

    @Test
    fun onlyTheAnswerWithThePendingStateReachesTheResults() {
        installWechat()
        val results = mutableListOf<WechatAuthResult>()
        val scope = MainScope()
        // The collector is launched and idled into place before any answer, so no result is
        // missed.
        scope.launch { WechatAuthManager.results.collect { results += it } }
        idle()

        // Each answer comes from its own request; the first appends x to the state so it no longer
        // matches.
        answer(requestLogin() + "x")
        answer(requestLogin())
        scope.cancel()
        assertEquals(
            listOf(WechatAuthResult(errorMessage = "微信授权校验失败，请重新操作"), WechatAuthResult(code = "code-1")),
            results,
        )
    }
}
