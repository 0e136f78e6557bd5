/*
 * Takes WeChat SDK callback intents, both at launch and through onNewIntent, and hands each to
 * WechatAuthManager together with this activity. A response is passed to
 * WechatAuthManager.handleResponse before the activity finishes, and an intent that is not handled
 * finishes it at once.
 */
package com.weltevo.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.weltevo.app.auth.WechatAuthManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleWechatIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleWechatIntent(intent)
    }

    override fun onReq(request: BaseReq) = Unit

    override fun onResp(response: BaseResp) {
        WechatAuthManager.handleResponse(response)
        finish()
    }

    // Closes the activity when the intent is not a WeChat callback it can handle.
    private fun handleWechatIntent(intent: Intent) {
        // The API is cached only when callbackApi returns non-null, so a null result is retried on
        // the next intent.
        val activeApi = api ?: WechatAuthManager.callbackApi(this).also {
            api = it
        }
        // A null API and a false result both count as unhandled.
        val handled = activeApi?.let {
            WechatAuthManager.handleCallbackIntent(it, intent, this)
        } == true
        if (!handled) {
            finish()
        }
    }
}
