package com.weltevo.app.push

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.weltevo.app.data.ApiClient
import com.weltevo.app.data.WelteVoRepository
import java.util.concurrent.TimeUnit

/** The background push sync: each new notification since the last run becomes a system notification. */
class PushSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        ApiClient.initialize(applicationContext)
        return runCatching {
            syncPushNotifications(WelteVoRepository()) { PushNotificationManager.showPushNotification(applicationContext, it) }
        }.fold(onSuccess = { Result.success() }, onFailure = { Result.retry() })
    }
}

/**
 * Starts the push sync once the user has accepted the privacy policy: every 15 minutes
 * ([PushConstants.UNIQUE_PERIODIC_WORK], kept if already scheduled) and once now
 * ([PushConstants.UNIQUE_IMMEDIATE_WORK]). A run that fails (e.g. offline) is retried later.
 */
fun schedulePushSync(context: Context) {
    val workManager = WorkManager.getInstance(context)
    workManager.enqueueUniquePeriodicWork(
        PushConstants.UNIQUE_PERIODIC_WORK,
        ExistingPeriodicWorkPolicy.KEEP,
        PeriodicWorkRequestBuilder<PushSyncWorker>(15, TimeUnit.MINUTES).build(),
    )
    workManager.enqueueUniqueWork(
        PushConstants.UNIQUE_IMMEDIATE_WORK,
        ExistingWorkPolicy.REPLACE,
        OneTimeWorkRequestBuilder<PushSyncWorker>().build(),
    )
}
