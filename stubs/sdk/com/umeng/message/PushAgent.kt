// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message): the served Umeng push package
// has another register callback. It reaches no push server; register hands out this install's
// device token.
package com.umeng.message

import android.content.Context
import com.umeng.message.api.UPushRegisterCallback
import java.util.UUID

/** Registers this install for push and reports its device token. */
class PushAgent private constructor(private val context: Context) {
    /** Reports the install's token, made on the first registration and kept in preferences. */
    fun register(callback: UPushRegisterCallback) {
        val prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE)
        val token = prefs.getString("device_token", null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("device_token", it).apply() }
        callback.onSuccess(token)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): PushAgent = PushAgent(context.applicationContext)
    }
}
