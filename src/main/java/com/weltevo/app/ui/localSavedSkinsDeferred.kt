/*
 * Loads LocalDownloadStore's skin records on Dispatchers.IO, which keeps the store read off the
 * calling coroutine's thread.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadRecord
import com.weltevo.app.data.LocalDownloadStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun localSavedSkinsDeferred(): List<LocalDownloadRecord> = withContext(Dispatchers.IO) { LocalDownloadStore.getSkinRecords() }
