package com.weltevo.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.ui.MainViewModel
import com.weltevo.stub.StubServer
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/** Resets the stub server and opens the local store with the privacy policy accepted, as a test's start. */
fun resetStubWithConsent() {
    StubServer.reset()
    LocalDownloadStore.initialize(RuntimeEnvironment.getApplication())
    LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.acceptedPayload)
}

/** A new MainViewModel once its start-up load has finished. */
fun readyModel() = MainViewModel().also { model -> idleUntil { !model.uiState.value.isLoading } }

/** Signs this model in (as the stub's steve by default), as the login path leaves the state; returns the token. */
fun MainViewModel.signIn(user: String = "steve", password: String = "diamond123"): String {
    val auth = runBlocking { repository.login(user, password) }!!
    _uiState.update { it.copy(authToken = auth.token, authUser = auth.user) }
    return auth.token
}

/** Installs WeChat, signed with the certificate its SDK checks for. */
fun installWechat() {
    val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
        .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        signatures = arrayOf(Signature(certificate))
    })
}

/** Runs the main looper (Choreographer frames, Dispatchers.Main) for [ms] of virtual time. */
fun idle(ms: Long = 100) {
    restartUiDispatcher()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/**
 * Compose's main-thread dispatcher lives as long as the JVM, but Robolectric empties the main looper
 * between tests: a dispatch that another thread queued as a test ended is dropped while the
 * dispatcher still counts it as scheduled, and then nothing recomposes again. When it counts a
 * dispatch that the empty looper doesn't hold, this posts its callback again.
 */
private fun restartUiDispatcher() {
    if (shadowOf(Looper.getMainLooper()).nextScheduledTaskTime != Duration.ZERO) return
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.get(dispatcher)
    if (field("scheduledTrampolineDispatch") == true || field("scheduledFrameDispatch") == true) {
        val callback = field("dispatchCallback")
        (field("handler") as Handler).post(callback as Runnable)
        dispatcher.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
    }
}

/** Runs the main looper until [done] holds, with real time for work on other threads (bounded). */
fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < end) {
        idle(10)
        Thread.sleep(5)
    }
    assertTrue("timed out", done())
}

/** The Compose root under [v], if any. */
fun composeRoot(v: View): ViewRootForTest? = when (v) {
    is ViewRootForTest -> v
    is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { composeRoot(v.getChildAt(it)) }
    else -> null
}

/** The first view of [type] at or under this one. */
fun <T : View> View.findView(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findView(type) } }

val Activity.compose: ViewRootForTest get() = composeRoot(window.decorView)!!

/** The Compose root of the dialog shown last. */
val dialog: ViewRootForTest get() = composeRoot(ShadowDialog.getLatestDialog().window!!.decorView)!!

/** Every node of the merged semantics tree. */
fun ViewRootForTest.nodes(): List<SemanticsNode> {
    fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    return semanticsOwner.rootSemanticsNode.all()
}

fun SemanticsNode.text(): String? = listOfNotNull(
    config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text },
    config.getOrNull(SemanticsProperties.EditableText)?.text,
    config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(),
).joinToString(" ").ifBlank { null }

fun ViewRootForTest.texts(): List<String> = nodes().mapNotNull { it.text() }

/** The first node whose text contains [text]. */
fun ViewRootForTest.node(text: String): SemanticsNode =
    nodes().firstOrNull { it.text()?.contains(text) == true } ?: error("no node with \"$text\" in ${texts()}")

/** Clicks the first clickable node whose text contains [text]. */
fun ViewRootForTest.click(text: String) {
    val node = nodes().firstOrNull { it.text()?.contains(text) == true && SemanticsActions.OnClick in it.config }
        ?: error("no clickable \"$text\" in ${texts()}")
    node.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}

/** Types [value] into the text field whose text or label contains [label]. */
fun ViewRootForTest.type(label: String, value: String) {
    val node = nodes().firstOrNull { it.text()?.contains(label) == true && SemanticsActions.SetText in it.config }
        ?: error("no text field \"$label\" in ${texts()}")
    node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    idle()
}

/** Whether some node's text contains [text]. */
fun ViewRootForTest.shows(text: String) = texts().any { it.contains(text) }

/** Waits until some node's text contains [text], laying the screen out as frames would. */
fun ViewRootForTest.waitForText(text: String, timeoutMs: Long = 20_000) = idleUntil(timeoutMs) {
    // Robolectric draws no frames, so a lazy list shows new items only after a layout pass; the
    // looper runs right after it so nothing is left queued.
    measureAndLayoutForTest()
    idle(10)
    shows(text)
}

/**
 * Starts MainActivity with [intent]. WorkManager keeps its first instance (and that test's
 * application, whose files are gone) for the whole JVM: it is dropped first, so the push sync
 * starts afresh on this test's application instead of failing on a background thread.
 */
fun startMainActivity(intent: Intent? = null): ActivityController<MainActivity> {
    WorkManagerImpl.setDelegate(null)
    WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

/** Starts MainActivity as the app starts (with the stored privacy choice) and waits for Home's data. */
fun launchMainActivity(): ActivityController<MainActivity> =
    startMainActivity().also { it.get().compose.waitForText("像素材质") }

/** The activity's own MainViewModel, as WelteVoApp takes it. */
val MainActivity.mainViewModel: MainViewModel
    get() = ViewModelProvider(viewModelStore, ViewModelProvider.NewInstanceFactory())[MainViewModel::class.java]

/** Ends the activity and runs what that queues (Home's hero slider keeps a timer while it lives). */
fun ActivityController<MainActivity>.end() {
    pause().stop().destroy()
    idle()
}

/** Clicks the clickable node whose whole text is [text] (a top bar tab whose word longer texts also hold). */
fun ViewRootForTest.clickExactly(text: String) {
    nodes().first { it.text() == text && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}
