/*
 * Hosts an OpenGL ES 2.0 blueprint view: settings from the UI and touch gestures are passed to a
 * BlueprintRenderer, and each change requests one more frame. Frames are drawn only on request
 * unless auto-rotate is on, which switches to continuous drawing. One finger rotates the model,
 * two fingers pinch-zoom and pan at once, and a touch with no movement becomes a click. The
 * gesture fields carry state between the events of a single touch sequence.
 */
package com.weltevo.app.ui.screen

import android.annotation.SuppressLint
import android.content.Context
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import com.weltevo.app.data.LitematicBlock
import kotlin.math.hypot

class LitematicGlSurfaceView(context: Context) : GLSurfaceView(context) {
    private val blueprintRenderer = BlueprintRenderer(context.applicationContext)

    private var submittedBlocks: List<LitematicBlock>? = null

    init {
        setEGLContextClientVersion(2)
        setRenderer(blueprintRenderer)
        // Keeping the EGL context across pause lets the renderer's GL resources survive a pause
        // when the device allows it, instead of being rebuilt on resume.
        preserveEGLContextOnPause = true
        renderMode = RENDERMODE_WHEN_DIRTY
        isClickable = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestRender()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) requestRender()
    }

    fun setBlocks(blocks: List<LitematicBlock>) {
        // This is an identity check, not equality: passing the same list instance again skips the
        // renderer, while an equal but new list is still handed over.
        if (submittedBlocks === blocks) return
        submittedBlocks = blocks
        blueprintRenderer.setBlocks(blocks)
        requestRender()
    }

    fun setGridVisible(visible: Boolean) {
        if (blueprintRenderer.gridVisible == visible) return
        blueprintRenderer.gridVisible = visible
        requestRender()
    }

    fun setWireframe(enabled: Boolean) {
        blueprintRenderer.setWireframe(enabled)
        requestRender()
    }

    fun setAutoRotate(enabled: Boolean) {
        if (blueprintRenderer.autoRotate == enabled) return
        blueprintRenderer.autoRotate = enabled
        // Continuous mode keeps frames coming so the rotation animates; turning it off returns to
        // drawing only when requestRender is called.
        renderMode = if (enabled) RENDERMODE_CONTINUOUSLY else RENDERMODE_WHEN_DIRTY
        requestRender()
    }

    fun resetView() {
        blueprintRenderer.resetView()
        requestRender()
    }

    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f
    private var moved = false
    private var twoFingerGesture = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
            // Stops scrolling parents from taking over the gesture while the model is dragged; the
            // up and cancel branches release it again.
            parent?.requestDisallowInterceptTouchEvent(true)
            lastX = event.x
            lastY = event.y
            twoFingerGesture = false
            moved = false
            true
        }

        MotionEvent.ACTION_POINTER_DOWN -> {
            if (event.pointerCount >= 2) {
                twoFingerGesture = true
                moved = true
                lastSpan = pointerSpan(event)
                lastX = pointerFocusX(event)
                lastY = pointerFocusY(event)
            }
            true
        }

        MotionEvent.ACTION_MOVE -> {
            moved = true
            if (event.pointerCount >= 2) {
                val span = pointerSpan(event)
                val x = pointerFocusX(event)
                val y = pointerFocusY(event)
                // The zoom factor is the ratio of finger spans, e.g. spreading from 100 px to 150
                // px zooms by 1.5; it is skipped while lastSpan is 0 after a finger lifted, so no
                // division by zero occurs.
                if (lastSpan > 0f && span > 0f) blueprintRenderer.zoomBy(span / lastSpan)
                blueprintRenderer.panBy(x - lastX, y - lastY, width, height)
                lastSpan = span
                lastX = x
                lastY = y
            } else if (!twoFingerGesture) {
                blueprintRenderer.rotateBy(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
            }
            requestRender()
            true
        }

        MotionEvent.ACTION_POINTER_UP -> {
            lastSpan = 0f
            // When only one pointer will remain, the gesture stays marked as two-finger, which
            // keeps that finger from rotating until the final up.
            if (event.pointerCount - 1 < 2) twoFingerGesture = true
            true
        }

        MotionEvent.ACTION_UP -> {
            parent?.requestDisallowInterceptTouchEvent(false)
            lastSpan = 0f
            twoFingerGesture = false
            // Any move event sets moved, so only a touch that went straight from down to up counts
            // as a tap.
            if (!moved) performClick()
            true
        }

        MotionEvent.ACTION_CANCEL -> {
            parent?.requestDisallowInterceptTouchEvent(false)
            lastSpan = 0f
            twoFingerGesture = false
            true
        }

        else -> true
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    private fun pointerSpan(event: MotionEvent): Float {
        // A zero span, e.g. two pointers at the same spot, is ignored by the zoom step.
        if (event.pointerCount < 2) return 0f
        return hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))
    }

    private fun pointerFocusX(event: MotionEvent): Float =
        (event.getX(0) + event.getX(1)) * 0.5f

    private fun pointerFocusY(event: MotionEvent): Float =
        (event.getY(0) + event.getY(1)) * 0.5f
}
