/*
 * Wraps a MainViewModel as a no-argument callback that cancels WeChat registration.
 */
package com.weltevo.app.ui

private class CancelWechatRegistrationFunction(
    private val receiver: MainViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.cancelWechatRegistration()
    }
}
