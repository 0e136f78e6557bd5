/*
 * Hosts the app's single Compose screen and drives startup according to the stored privacy choice.
 * Each launch sets up local storage and the API client and captures any push link. It then either
 * runs the consent-gated initializers behind a white overlay, or removes the overlay at once when
 * the user chose basic mode or has not chosen yet. The overlay closes when the splash ad finishes,
 * when no splash can start, on failure, or after 8 seconds. The class also keeps the
 * notification-permission state in sync with a cached last result, and writes a short summary of
 * each caught or uncaught failure to the same cache.
 */
package com.weltevo.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.weltevo.app.ads.PangleInterstitialFullAdManager
import com.weltevo.app.ads.PangleRewardVideoAdManager
import com.weltevo.app.ads.PangleSdkInitializer
import com.weltevo.app.ads.PangleSplashAdManager
import com.weltevo.app.analytics.UmengSdkInitializer
import com.weltevo.app.data.ApiClient
import com.weltevo.app.data.AppManagedDownloader
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.push.schedulePushSync
import com.weltevo.app.ui.WelteVoApp
import com.weltevo.app.ui.WelteVoTheme
import kotlin.system.exitProcess

class MainActivity : ComponentActivity() {
    companion object {
        private const val LAST_CRASH_CACHE_KEY = "app_last_crash"
        private const val MAX_CRASH_SCENE_LENGTH = 80
        private const val NOTIFICATION_PERMISSION_CACHE_KEY = "notification_permission_request_status"
        private const val NOTIFICATION_PERMISSION_GRANTED = "granted"
        private const val NOTIFICATION_PERMISSION_DENIED = "denied"
        private const val SPLASH_GATE_TIMEOUT_MS = 8000L
        /**
         * Lives in the companion object, so it is per process: recreated activities see true and
         * skip installing another handler.
         */
        private var crashGuardInstalled = false
    }

    /**
     * Per activity instance; after the first consent-gated run, later runs skip ad setup and only
     * close the overlay and preload the interstitial.
     */
    private var adSdkInitializationStarted = false
    private var optionalSdkInitialized = false
    /**
     * True draws SplashGateScreen over WelteVoApp, hiding the home content until releaseSplashGate
     * sets it back to false.
     */
    private val splashGateVisibleState = mutableStateOf(false)
    private val launchPushLinkState = mutableStateOf<String?>(null)
    private val startupErrorState = mutableStateOf<String?>(null)
    private val notificationPermissionDeniedState = mutableStateOf(false)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One shared Runnable instance, so removeCallbacks in both gate methods can cancel exactly the
     * pending timeout.
     */
    private val splashGateTimeoutRunnable = Runnable {
        releaseSplashGate()
    }
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity is started; the result is recorded so the next request can choose
     * between the dialog and system settings.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        updateNotificationPermissionResult(granted)
        if (!granted) {
            Toast.makeText(
                this,
                "未开启通知权限，其他功能不受影响；如需开启可前往系统设置",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before bootstrapApp so exceptions that escape later code are recorded as well.
        installGlobalCrashGuard()
        bootstrapApp(intent)
        setContent {
            WelteVoTheme {
                // A non-blank error shows the recovery screen instead of the app; Retry re-runs
                // bootstrapApp, whose success clears the error and recomposes into the normal UI.
                val currentStartupError = startupErrorState.value
                if (!currentStartupError.isNullOrBlank()) {
                    StartupRecoveryScreen(
                        message = currentStartupError,
                        onRetry = { bootstrapApp(intent) }
                    )
                } else {
                    Box(modifier = Modifier.fillMaxSize()) {
                        WelteVoApp(
                            launchPushLink = launchPushLinkState.value,
                            notificationPermissionDenied = notificationPermissionDeniedState.value,
                            onRequestNotificationPermission = ::requestNotificationPermissionIfNeeded,
                            onPrivacyAccepted = {
                                holdHomeUntilSplashCompletes()
                                runConsentGrantedInitializers()
                            },
                            onSplashCompleted = { releaseSplashGate() },
                            onLaunchPushConsumed = { pushLink ->
                                if (launchPushLinkState.value == pushLink) {
                                    launchPushLinkState.value = null
                                }
                            }
                        )
                        // Declared after WelteVoApp inside the Box, so it is drawn on top of it.
                        if (splashGateVisibleState.value) {
                            SplashGateScreen()
                        }
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updates the activity's intent so that a later Retry, which reads intent at call time,
        // uses the newest one.
        setIntent(intent)
        runCatching {
            capturePushLink(intent)
        }.onFailure {
            persistCrash("新启动参数处理失败", it)
        }
    }

    override fun onResume() {
        super.onResume()
        // 只要用户已同意隐私协议，每次真正回到前台都先同步通知权限，避免系统设置改权限后仍停留在旧状态。
        if (hasAcceptedPrivacyConsent()) {
            refreshNotificationPermissionState()
            PangleSplashAdManager.onHostResumed()
        }
    }

    override fun onStop() {
        super.onStop()
        if (hasAcceptedPrivacyConsent()) {
            PangleSplashAdManager.onHostStopped()
        }
    }

    /**
     * Releases the ad managers only under the same consent condition that gates their setup,
     * before the superclass teardown.
     */
    override fun onDestroy() {
        if (hasAcceptedPrivacyConsent()) {
            PangleRewardVideoAdManager.onHostDestroyed(this)
            PangleInterstitialFullAdManager.onHostDestroyed()
            PangleSplashAdManager.onHostDestroyed()
        }
        super.onDestroy()
    }

    /**
     * Below API 33 it does nothing. If already granted, it records granted. After a recorded
     * denial it opens app settings instead of the dialog. Otherwise it launches the runtime
     * dialog.
     */
    private fun requestNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        if (
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            updateNotificationPermissionResult(true)
            return
        }
        if (notificationPermissionDeniedState.value) {
            openAppPermissionSettings()
            return
        }
        runCatching {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }.onFailure {
            persistCrash("通知权限请求失败", it)
        }
    }

    /**
     * Example: not granted and cached "denied" gives a flag of true. Not granted and no cache
     * entry gives false, so a user who was never asked is not sent to settings. A grant made in
     * settings overwrites the cache with "granted".
     */
    private fun refreshNotificationPermissionState() {
        // Android 12 及以下没有运行时通知权限弹窗。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionDeniedState.value = false
            return
        }
        val granted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
        val requestedAndDenied = !granted &&
            LocalDownloadStore.getCache(NOTIFICATION_PERMISSION_CACHE_KEY)?.payload ==
            NOTIFICATION_PERMISSION_DENIED
        notificationPermissionDeniedState.value = requestedAndDenied
        if (granted) {
            LocalDownloadStore.saveCache(
                NOTIFICATION_PERMISSION_CACHE_KEY,
                NOTIFICATION_PERMISSION_GRANTED
            )
        }
    }

    /**
     * The UI flag is updated first; a failing cache write is swallowed, so only the stored value
     * can lag behind.
     */
    private fun updateNotificationPermissionResult(granted: Boolean) {
        notificationPermissionDeniedState.value = !granted
        runCatching {
            LocalDownloadStore.saveCache(
                NOTIFICATION_PERMISSION_CACHE_KEY,
                if (granted) NOTIFICATION_PERMISSION_GRANTED else NOTIFICATION_PERMISSION_DENIED
            )
        }
    }

    private fun openAppPermissionSettings() {
        runCatching {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
        }.onFailure {
            Toast.makeText(this, "无法打开系统设置，请手动进入应用权限设置", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The push_link extra wins over the data URI. When both are blank the current link is kept,
     * not cleared.
     */
    private fun capturePushLink(intent: Intent?) {
        val fromExtra = intent?.getStringExtra("push_link")?.trim().orEmpty()
        val fromData = intent?.dataString?.trim().orEmpty()
        val pushLink = if (fromExtra.isNotBlank()) fromExtra else fromData
        if (pushLink.isNotBlank()) {
            launchPushLinkState.value = pushLink
        }
    }

    /**
     * The store must be initialized before the consent and permission reads below. Any exception
     * in these steps shows the recovery screen and is recorded.
     */
    private fun bootstrapApp(intent: Intent?) {
        runCatching {
            LocalDownloadStore.initialize(applicationContext)
            ApiClient.initialize(applicationContext)
            capturePushLink(intent)
            if (hasAcceptedPrivacyConsent()) {
                // 已同意隐私后，先恢复正确的通知权限状态。
                refreshNotificationPermissionState()
                holdHomeUntilSplashCompletes()
                runConsentGrantedInitializers()
            } else if (hasSelectedBasicMode()) {
                // 基础模式下不初始化第三方 SDK，直接关闭闪屏。
                releaseSplashGate()
            } else {
                // 首次安装需先让用户在协议弹窗做选择，启动闪屏立即退场。
                releaseSplashGate()
            }
        }.onSuccess {
            startupErrorState.value = null
        }.onFailure {
            startupErrorState.value = "应用启动失败，请重试"
            persistCrash("启动初始化失败", it)
        }
    }

    /**
     * Any failure reading or parsing the stored choice counts as not accepted, so consent-only
     * work is skipped.
     */
    private fun hasAcceptedPrivacyConsent(): Boolean {
        return runCatching {
            PrivacyConsent.isAccepted(
                LocalDownloadStore.getCache(PrivacyConsent.CACHE_KEY)?.payload
            )
        }.getOrDefault(false)
    }

    /**
     * Reads the same cache entry as the consent check, and also yields false on any failure.
     */
    private fun hasSelectedBasicMode(): Boolean {
        return runCatching {
            PrivacyConsent.isBasicMode(
                LocalDownloadStore.getCache(PrivacyConsent.CACHE_KEY)?.payload
            )
        }.getOrDefault(false)
    }

    /**
     * Reached from bootstrapApp and from onPrivacyAccepted, so it may run more than once per
     * instance. Only the Umeng and ad steps are guarded by flags; the downloader setup and push
     * sync scheduling run on every call.
     */
    private fun runConsentGrantedInitializers() {
        if (!hasAcceptedPrivacyConsent()) {
            // 未同意隐私协议时直接关闭闪屏。
            releaseSplashGate()
            return
        }
        // 同意隐私协议后的分支入口都会继续走到这里，所以权限状态必须在广告初始化前先刷新。
        refreshNotificationPermissionState()
        // App 管理下载放在协议同意之后才初始化。
        AppManagedDownloader.initialize(applicationContext)
        // The push sync (a WorkManager job) runs only with consent.
        schedulePushSync(applicationContext)
        // 友盟只允许初始化一次。
        if (!optionalSdkInitialized) {
            optionalSdkInitialized = true
            runCatching {
                UmengSdkInitializer.initializeAfterConsent(applicationContext)
            }.onFailure {
                persistCrash("友盟 SDK 初始化失败", it)
            }
        }
        // Repeat calls skip ad setup and close the overlay right away, then preload the
        // interstitial.
        if (adSdkInitializationStarted) {
            finishPrivacyChoiceStartup()
            return
        }
        adSdkInitializationStarted = true
        runCatching {
            PangleSdkInitializer.initializeAfterConsent(applicationContext)
            // If a splash ad starts, its completion callback finishes startup; if it cannot start,
            // startup finishes at once. If the SDK never becomes ready, the 8-second timeout
            // lowers the overlay instead.
            PangleSdkInitializer.runWhenReady {
                val splashStarted = PangleSplashAdManager.tryLoadAndShow(
                    activity = this
                ) {
                    finishPrivacyChoiceStartup()
                }
                if (!splashStarted) {
                    finishPrivacyChoiceStartup()
                }
            }
        }.onFailure {
            // Failure here lowers the overlay without preloading the interstitial.
            persistCrash("隐私选择后的广告初始化失败", it)
            releaseSplashGate()
        }
    }

    private fun finishPrivacyChoiceStartup() {
        // 关闭闪屏并预加载插屏广告。
        releaseSplashGate()
        PangleInterstitialFullAdManager.preload(this)
    }

    /**
     * Cancelling before posting restarts the window instead of stacking timers: calls at 0 s and 3
     * s leave one timeout, firing at 11 s at the latest.
     */
    private fun holdHomeUntilSplashCompletes() {
        mainHandler.removeCallbacks(splashGateTimeoutRunnable)
        splashGateVisibleState.value = true
        mainHandler.postDelayed(splashGateTimeoutRunnable, SPLASH_GATE_TIMEOUT_MS)
    }

    /**
     * Calling it again has no further effect, so the timeout, the splash callback and the
     * fallbacks may all call it.
     */
    private fun releaseSplashGate() {
        mainHandler.removeCallbacks(splashGateTimeoutRunnable)
        splashGateVisibleState.value = false
    }

    private fun installGlobalCrashGuard() {
        // Installed once per process so recreated activities do not stack further handlers.
        if (crashGuardInstalled) {
            return
        }
        crashGuardInstalled = true
        // The earlier handler is kept so it still receives the crash. If there was none, the
        // process is killed and exits with status 10.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            persistCrash("未捕获异常(${thread.name})", throwable)
            runCatching { UmengSdkInitializer.onKillProcess(applicationContext) }
            previousHandler?.uncaughtException(thread, throwable) ?: run {
                Process.killProcess(Process.myPid())
                exitProcess(10)
            }
        }
    }

    /**
     * Stores the scene text cut to 80 characters, a millisecond timestamp, the exception class and
     * the top stack frame, without the message. Each call replaces the previous summary under one
     * key, and a failing write is ignored.
     */
    private fun persistCrash(scene: String, throwable: Throwable) {
        val topFrame = throwable.stackTrace.firstOrNull()
        val crashSummary = buildString {
            append("scene=")
            append(scene.take(MAX_CRASH_SCENE_LENGTH))
            append("\n")
            append("time=")
            append(System.currentTimeMillis())
            append("\n")
            append("type=")
            append(throwable::class.java.name)
            append("\n")
            if (topFrame != null) {
                append("origin=")
                append(topFrame.className)
                append('#')
                append(topFrame.methodName)
                append("\n")
            }
        }
        runCatching {
            LocalDownloadStore.saveCache(LAST_CRASH_CACHE_KEY, crashSummary)
        }
    }
}

/**
 * A blank white full-screen surface with no content; it only hides the home screen while the gate
 * is up.
 */
@Composable
private fun SplashGateScreen() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.White
    ) {}
}

/**
 * Shown in place of the whole app while startupErrorState holds a message; onRetry is the
 * activity's bootstrap retry.
 */
@Composable
private fun StartupRecoveryScreen(message: String, onRetry: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = "应用初始化失败",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = message,
                modifier = Modifier.padding(top = 12.dp, bottom = 18.dp),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )
            Button(onClick = onRetry) {
                Text("重新打开应用")
            }
        }
    }
}
