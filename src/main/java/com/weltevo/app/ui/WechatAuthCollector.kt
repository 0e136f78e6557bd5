/*
 * Collects WeChat auth results and forwards each one to the view model's handler in the order they
 * are emitted.
 */
package com.weltevo.app.ui

import com.weltevo.app.auth.WechatAuthResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * 微信登录/绑定回调：委托给 [MainViewModel.handleWechatAuthResult] 处理。
 */
internal class WechatAuthCollector(
    private val viewModel: MainViewModel
) : FlowCollector<WechatAuthResult> {
    override suspend fun emit(result: WechatAuthResult) {
        // emit suspends until the handler returns, so the upstream flow waits for it.
        viewModel.handleWechatAuthResult(result)
    }
}
