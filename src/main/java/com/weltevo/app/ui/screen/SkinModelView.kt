package com.weltevo.app.ui.screen

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View

/**
 * The skin detail's 3D view: draws the model's faces, far ones first, with the chosen action;
 * a drag turns it, and while [update]'s animated is on it also turns by itself. Any action but
 * standing still plays over time.
 */
internal class SkinModelView(context: Context) : View(context) {
    private var model: SkinModel? = null
    private var action = SkinViewerAction.Idle
    private var animated = false
    private var yaw = -30f
    private var tilt = -12f
    private var elapsed = 0f
    private var lastFrameNanos = 0L
    private var lastX = 0f
    private var lastY = 0f
    /** The shaded paint of each face side, made once rather than every frame. */
    private val paints = CubeFace.entries.associateWith(::facePaint)

    /** Takes the latest model (null: nothing to draw yet), action and auto-rotation. */
    fun update(model: SkinModel?, action: SkinViewerAction, animated: Boolean) {
        this.model = model
        this.action = action
        this.animated = animated
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val model = model ?: return
        val now = System.nanoTime()
        val moving = animated || action != SkinViewerAction.Idle
        if (moving) {
            val delta = if (lastFrameNanos == 0L) 0f else ((now - lastFrameNanos) / 1e9f).coerceAtMost(0.1f)
            elapsed += delta
            if (animated) yaw += delta * 36f
            postInvalidateOnAnimation()
        }
        lastFrameNanos = if (moving) now else 0L
        for (face in projectSkinModel(model, action, elapsed, yaw, tilt, width.toFloat(), height.toFloat())) {
            canvas.drawBitmapMesh(face.bitmap, 1, 1, face.vertices, 0, null, 0, paints.getValue(face.face))
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            yaw += (event.x - lastX) * 0.5f
            tilt = (tilt - (event.y - lastY) * 0.5f).coerceIn(-80f, 80f)
            invalidate()
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}
