/*
 * Provides the two Android views behind the editor canvas: one projects and paints the posed 3D
 * model, the other shows the flat 64x64 texture. Each view keeps the latest settings and callbacks
 * passed to update and redraws itself. A touch is mapped to a texel and reported through
 * onStrokeStart, then onPixel. Both views share one pinch detector factory and one grid paint.
 * uvTextureArea is the single source of the flat view's layout, used for drawing and for hit tests
 * alike.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 * Shared by both views for grid lines; neither view changes it after creation.
 */
private val gridPaint = Paint().apply {
    color = 0x66000000
    strokeWidth = 1f
}

/** A pinch on [view] that reports the new zoom, kept within 0.5..4. */
private fun zoomDetector(context: Context, zoom: () -> Float, onZoom: () -> (Float) -> Unit) =
    ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            onZoom()((zoom() * detector.scaleFactor).coerceIn(0.5f, 4f))
            return true
        }
    })

/**
 * The 3D editor view: draws the posed model's faces, paints the texel under a finger that starts
 * on a face of the active layer, turns the model on a drag that starts beside it, zooms on a pinch
 * and, while animating, turns by itself and plays the chosen action.
 */
internal class NativeSkinEditorModelView(context: Context) : View(context) {
    private var model = EditorSkinModel(emptyList())
    private var activeLayer = SkinEditorLayer.Base
    private var showBase = true
    private var showOuter = false
    private var action = SkinViewerAction.Idle
    private var animate = false
    private var showGrid = false
    private var zoom = 1f
    private var onZoomChange: (Float) -> Unit = {}
    private var onStrokeStart: () -> Unit = {}
    private var onPixel: (Int, Int) -> Unit = { _, _ -> }
    private var yaw = -30f
    private var tilt = -12f
    // Seconds of animation time passed to the projection for the action's pose. It advances only
    // while animating.
    private var elapsed = 0f
    // Zero means there is no previous frame, so the next animated frame adds no time.
    private var lastFrameNanos = 0L
    // The faces from the last draw. texelAt hit-tests against these, so a touch maps onto exactly
    // what is on screen.
    private var faces: List<EditorDrawableFace> = emptyList()
    // Decided on ACTION_DOWN: true when the finger landed on an active-layer face, otherwise the
    // gesture turns the model.
    private var painting = false
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = zoomDetector(context, { zoom }, { onZoomChange })
    /** The shaded paint of each face side and alpha, made once rather than every frame. */
    private val paints = HashMap<Pair<EditorCubeFace, Int>, Paint>()

    /** Takes the latest model and settings; brush size and mirror reach the pixels through [onPixel]. */
    fun update(
        model: EditorSkinModel,
        activeLayer: SkinEditorLayer,
        showBase: Boolean,
        showOuter: Boolean,
        bodyPart: SkinEditorBodyPart,
        action: SkinViewerAction,
        animate: Boolean,
        mirror: Boolean,
        showGrid: Boolean,
        zoom: Float,
        brushSize: Int,
        onZoomChange: (Float) -> Unit,
        onStrokeStart: () -> Unit,
        onPixel: (Int, Int) -> Unit,
    ) {
        // The body-part filter runs on every update, so the drawn faces and the hit test only
        // include the chosen parts.
        this.model = EditorSkinModel(model.parts.filter { bodyPart.matches(it.part) })
        this.activeLayer = activeLayer
        this.showBase = showBase
        this.showOuter = showOuter
        this.action = action
        this.animate = animate
        this.showGrid = showGrid
        this.zoom = zoom
        this.onZoomChange = onZoomChange
        this.onStrokeStart = onStrokeStart
        this.onPixel = onPixel
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val now = System.nanoTime()
        if (animate) {
            // The step is capped at 0.1 s so a stalled frame does not jump the model. After a 0.5
            // s stall, yaw still moves only 3.6°; at 36° per second a full turn takes 10 s.
            val delta = if (lastFrameNanos == 0L) 0f else ((now - lastFrameNanos) / 1e9f).coerceAtMost(0.1f)
            elapsed += delta
            yaw += delta * 36f
            // Schedules the next frame, which keeps the loop running while animate stays true.
            postInvalidateOnAnimation()
        }
        // Reset to zero when not animating, so resuming does not count the paused time.
        lastFrameNanos = if (animate) now else 0L
        faces = projectEditorSkin(
            model, action, elapsed, yaw, tilt, zoom, width.toFloat(), height.toFloat(),
            activeLayer, showBase, showOuter,
        )
        for (face in faces) {
            // A 1x1 mesh maps the face bitmap onto the four projected corners held in vertices.
            // Paints are cached by face side and alpha.
            canvas.drawBitmapMesh(face.bitmap, 1, 1, face.vertices, 0, null, 0, paints.getOrPut(face.face to face.alpha) { editorFacePaint(face.face, face.alpha) })
            if (showGrid && face.layer == activeLayer) drawFaceGrid(canvas, face)
        }
    }

    /** Texel lines across a face, between its projected edges. */
    private fun drawFaceGrid(canvas: Canvas, face: EditorDrawableFace) {
        val (a, b, c, d) = face.points
        fun line(t: Float, across: Boolean) {
            val from = if (across) lerp(a, c, t) else lerp(a, b, t)
            val to = if (across) lerp(b, d, t) else lerp(c, d, t)
            canvas.drawLine(from.first, from.second, to.first, to.second, gridPaint)
        }
        // width + 1 lines include both edges. A face 8 texels wide gets 9 lines at t = 0, 1/8, …,
        // 1.
        for (i in 0..face.textureRect.width) line(i / face.textureRect.width.toFloat(), false)
        for (i in 0..face.textureRect.height) line(i / face.textureRect.height.toFloat(), true)
    }

    private fun lerp(p: EditorProjectedPoint, q: EditorProjectedPoint, t: Float) =
        (p.x + (q.x - p.x) * t) to (p.y + (q.y - p.y) * t)

    /** The texel of the active layer under ([x], [y]), nearest face first. */
    private fun texelAt(x: Float, y: Float): Pair<Int, Int>? {
        // Reversed order finds the face drawn last, which sits on top of any faces under it.
        for (face in faces.asReversed()) {
            if (face.layer != activeLayer) continue
            val (u, v) = pointInQuad(face.points, x, y) ?: continue
            val rect = face.textureRect
            // The clamp keeps u = 1 on the last texel. With rect.u 8 and width 8, u = 1 gives 15,
            // not 16.
            return rect.u + (u * rect.width).toInt().coerceAtMost(rect.width - 1) to
                rect.v + (v * rect.height).toInt().coerceAtMost(rect.height - 1)
        }
        return null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The pinch detector sees every event first, including the ones that paint or turn the
        // model.
        scaleDetector.onTouchEvent(event)
        if (event.pointerCount > 1) {
            painting = false
            // On ACTION_POINTER_UP the lifting finger is still counted, so a count of 2 means one
            // finger remains. Its position becomes the new reference, so the next single-finger
            // move does not jump.
            if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.pointerCount == 2) {
                val rest = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(rest)
                lastY = event.getY(rest)
            }
            return true
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val texel = texelAt(event.x, event.y)
                // A down that misses every face starts a turn of the model, even if the finger
                // later moves onto a face.
                painting = texel != null
                if (texel != null) {
                    // The stroke start is reported before the first pixel, so the caller can
                    // checkpoint before anything changes.
                    onStrokeStart()
                    onPixel(texel.first, texel.second)
                }
            }
            MotionEvent.ACTION_MOVE -> if (painting) {
                texelAt(event.x, event.y)?.let { onPixel(it.first, it.second) }
            } else {
                yaw += (event.x - lastX) * 0.5f
                // Half a degree per pixel dragged; tilt is clamped to ±80° while yaw is unbounded.
                tilt = (tilt - (event.y - lastY) * 0.5f).coerceIn(-80f, 80f)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> painting = false
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}

/**
 * The flat (UV) editor view: draws the whole 64x64 texture, dims what lies outside the active
 * layer, paints the texels a finger passes over and zooms on a pinch.
 */
internal class NativeSkinUvView(context: Context) : View(context) {
    private var bitmap: Bitmap? = null
    private var activeLayer = SkinEditorLayer.Base
    private var showOuter = false
    private var showGrid = false
    private var zoom = 1f
    private var onZoomChange: (Float) -> Unit = {}
    private var onStrokeStart: () -> Unit = {}
    private var onPixel: (Int, Int) -> Unit = { _, _ -> }
    /**
     * The texel last painted in this stroke, so a move within one texel is not reported twice.
     * Null means no stroke is in progress.
     */
    private var lastTexel: Pair<Int, Int>? = null
    private val scaleDetector = zoomDetector(context, { zoom }, { onZoomChange })
    private val pixelPaint = Paint().apply { isFilterBitmap = false }
    private val backPaint = Paint().apply { color = Color.rgb(226, 230, 236) }
    private val dimPaint = Paint()

    /** Takes the latest texture and settings; the texture is redrawn whenever [revision] moves. */
    fun update(
        bitmap: Bitmap,
        revision: Int,
        activeLayer: SkinEditorLayer,
        showBase: Boolean,
        showOuter: Boolean,
        animate: Boolean,
        mirror: Boolean,
        showGrid: Boolean,
        zoom: Float,
        onZoomChange: (Float) -> Unit,
        onStrokeStart: () -> Unit,
        onPixel: (Int, Int) -> Unit,
    ) {
        this.bitmap = bitmap
        this.activeLayer = activeLayer
        this.showOuter = showOuter
        this.showGrid = showGrid
        this.zoom = zoom
        this.onZoomChange = onZoomChange
        this.onStrokeStart = onStrokeStart
        this.onPixel = onPixel
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val texture = bitmap ?: return
        val area = uvTextureArea(width.toFloat(), height.toFloat(), zoom)
        // Side length of one texel in view pixels, since the area always maps onto 64 texels.
        val texel = area.width() / 64f
        canvas.drawRect(area, backPaint)
        canvas.drawBitmap(texture, null, area, pixelPaint)
        // The layer not being edited is dimmed; the outer layer is hidden unless shown.
        dimPaint.color = if (showOuter) 0x66FFFFFF else 0xCCFFFFFF.toInt()
        // All 4096 texels are checked on every draw, and each one outside the active layer is
        // covered by the dim paint.
        for (y in 0 until 64) for (x in 0 until 64) {
            if (!SkinPixelEngine.isPixelInLayer(x, y, activeLayer)) {
                val left = area.left + x * texel
                val top = area.top + y * texel
                canvas.drawRect(left, top, left + texel, top + texel, dimPaint)
            }
        }
        if (showGrid) for (i in 0..64) {
            canvas.drawLine(area.left + i * texel, area.top, area.left + i * texel, area.bottom, gridPaint)
            canvas.drawLine(area.left, area.top + i * texel, area.right, area.top + i * texel, gridPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // A new touch or a second finger ends the stroke, so the next single-finger move starts a
        // fresh one.
        if (event.pointerCount > 1 || event.actionMasked == MotionEvent.ACTION_DOWN) lastTexel = null
        if (event.pointerCount > 1) return true
        val area = uvTextureArea(width.toFloat(), height.toFloat(), zoom)
        // toInt truncates toward zero, so a point slightly left of or above the area still maps to
        // 0. That is why the raw coordinates are checked on the next line. Example: area left 100,
        // width 640, x 420 gives 32.
        val texel = ((event.x - area.left) / area.width() * 64).toInt() to ((event.y - area.top) / area.height() * 64).toInt()
        if (event.x < area.left || event.y < area.top || texel.first > 63 || texel.second > 63) return true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onStrokeStart()
                onPixel(texel.first, texel.second)
                lastTexel = texel
            }
            MotionEvent.ACTION_MOVE -> if (texel != lastTexel) {
                // A null lastTexel here means the stroke ended during a pinch; the remaining
                // finger then starts a new stroke before painting.
                if (lastTexel == null) onStrokeStart()
                onPixel(texel.first, texel.second)
                lastTexel = texel
            }
        }
        return true
    }
}

/** Where the flat view draws the 64x64 texture: a centred square that fits the view, times zoom. */
internal fun uvTextureArea(width: Float, height: Float, zoom: Float): RectF {
    // The area is shared by drawing and touch mapping. Example: 1000x800 at zoom 1 gives side 752
    // and the rect (124, 24, 876, 776). Above zoom 1 it can extend past the view.
    val side = minOf(width, height) * 0.94f * zoom
    return RectF((width - side) / 2f, (height - side) / 2f, (width + side) / 2f, (height + side) / 2f)
}
