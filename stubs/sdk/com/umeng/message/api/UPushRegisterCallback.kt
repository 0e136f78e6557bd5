// Stand-in for the Umeng push SDK's register callback (com.umeng.message.api), not served.
package com.umeng.message.api

interface UPushRegisterCallback {
    fun onSuccess(deviceToken: String?)
    fun onFailure(errorCode: String?, errorMessage: String?)
}
