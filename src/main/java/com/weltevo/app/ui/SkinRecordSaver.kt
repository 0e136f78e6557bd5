/*
 * Wraps a single skin item and persists it as a download record in the local store when save is
 * called.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.SkinItem

/**
 * 保存皮肤下载记录的协程块：调用 LocalDownloadStore 持久化皮肤记录。
 */
internal class SkinRecordSaver(
    private val skin: SkinItem
) {
    suspend fun save() {
        LocalDownloadStore.addSkinRecord(skin)
    }
}
