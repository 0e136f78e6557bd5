package com.weltevo.app.ui

import android.content.Context
import com.weltevo.app.ui.screen.AppDownloadTask

/** 导入到 Minecraft — 方法级代理(Function1 等效 lambda `(AppDownloadTask) -> Unit`) */
private class ImportToMinecraftFunction(
    private val context: Context
) : Function1<AppDownloadTask, Unit> {
    /**
     * Equivalent to { welteVoAppImportToMinecraft(context, it) }, with only the context captured.
     */
    override fun invoke(task: AppDownloadTask) =
        welteVoAppImportToMinecraft(context, task)
}
