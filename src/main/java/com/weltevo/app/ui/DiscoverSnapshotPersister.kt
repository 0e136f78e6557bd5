/*
 * Holds one discover snapshot and, when persist is called, hands it to the view model to store in
 * the home cache.
 */
package com.weltevo.app.ui

/**
 * 发现页快照持久化助手。
 *
 * 将已采集的 [DiscoverSnapshot] 写入首页缓存（通过
 * [MainViewModel.persistDiscoverSnapshotInHomeCache] 完成）。
 */
internal class DiscoverSnapshotPersister(
    private val viewModel: MainViewModel,
    private val snapshot: DiscoverSnapshot
) {
    suspend fun persist() {
        // Each call persists the same snapshot that was captured at construction.
        viewModel.persistDiscoverSnapshotInHomeCache(snapshot)
    }
}
