package com.weltevo.app.ui

import android.content.Context

/** 打开外部 URL — 方法级代理(Function1 等效 lambda `(String) -> Unit`) */
private class OpenExternalUrlFunction(
    private val context: Context
) : Function1<String, Unit> {
    /**
     * The url is passed on exactly as given; nothing checks it here.
     */
    override fun invoke(url: String) =
        openExternalUrl(context, url)
}
