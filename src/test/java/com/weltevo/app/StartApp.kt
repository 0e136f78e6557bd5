package com.weltevo.app

import android.graphics.Bitmap
import android.graphics.Canvas
import com.weltevo.stub.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): `mvn -B test -Dtest=StartApp`. Starts the stub server on 127.0.0.1
 * (which points the app at it through `weltevo.host`), launches MainActivity under Robolectric,
 * accepts the first-run privacy dialog, lets Home settle, prints the texts shown and saves a
 * screenshot to target/start-screen.png. It checks nothing; the suite leaves it out (its name).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        StubServer.reset()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idle()
        ShadowDialog.getLatestDialog()?.window?.decorView?.let(::composeRoot)?.click("同意并继续")
        // Settles when the home list and its images stop changing (at most 20 s).
        var last = emptyList<String>()
        runCatching {
            idleUntil(20_000) {
                idle(500)
                val now = activity.compose.texts()
                (now == last && now.size > 20).also { last = now }
            }
        }
        activity.compose.measureAndLayoutForTest()
        idle()
        println("Shown: " + activity.compose.texts())
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
        controller.pause().stop().destroy()
        idle()
    }
}
