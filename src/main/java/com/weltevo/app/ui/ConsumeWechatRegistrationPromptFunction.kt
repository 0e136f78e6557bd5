/*
 * Adapts MainViewModel into a plain () -> Unit callback that consumes the WeChat registration
 * prompt.
 */
package com.weltevo.app.ui

private class ConsumeWechatRegistrationPromptFunction(
    private val receiver: MainViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.consumeWechatRegistrationPrompt()
    }
}
