package com.weltevo.app.ui

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** The message a failed load shows: a timeout or an unreachable network says so, anything else [fallback]. */
internal fun MainViewModel.resolveUiErrorMessage(throwable: Throwable, fallback: String): String = when (throwable) {
    is SocketTimeoutException -> "网络请求超时，请稍后重试"
    is UnknownHostException, is ConnectException -> "网络连接失败，请检查网络后重试"
    else -> fallback
}
