package com.weltevo.app.ui.screen

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import com.weltevo.app.click
import com.weltevo.app.composeRoot
import com.weltevo.app.idle
import com.weltevo.app.texts
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ImagePreviewDialogTest {
    @Test
    fun previewOpensAtTheTappedImageAndCloses() {
        val images = mutableStateOf(listOf("/uploads/a.png", "/uploads/b.png", "/uploads/c.png"))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ImagePreviewDialog(images.value, 1) { images.value = emptyList() } }
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        val root = composeRoot(dialog.window!!.decorView)!!
        assertTrue("2 / 3" in root.texts())
        root.click("关闭预览")
        assertFalse(dialog.isShowing)
    }
}
