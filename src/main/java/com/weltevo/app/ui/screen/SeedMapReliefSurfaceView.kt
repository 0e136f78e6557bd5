/*
 * Shows the seed terrain as an OpenGL ES 2 relief view and hands all drawing to
 * SeedMapReliefRenderer, which redraws only when requestRender is called. submit and
 * setCameraState pass data and camera changes to the renderer. onTouchEvent turns one-finger drags
 * into rotation, two-finger pinches into zoom and short taps into a pick. Picking runs on the GL
 * thread via queueEvent, and its result, like the marker projections, is posted back to the UI
 * thread before any callback sees it.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import com.weltevo.app.data.SeedMapNative
import com.weltevo.app.data.SeedMapPoint
import kotlin.math.hypot

internal class SeedMapReliefSurfaceView(context: Context) : GLSurfaceView(context) {
    private val reliefRenderer = SeedMapReliefRenderer()
    /**
     * Read once per view and passed along with every submit.
     */
    private val palette = SeedMapNative.nativeBiomeColors()
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f
    private var lastSpan = 0f
    /**
     * Set once a drag leaves the tap radius or a second finger lands; a lift with this still false
     * counts as a tap.
     */
    private var moved = false
    /**
     * Stays true after a pinch until the last finger lifts, so a leftover finger does not rotate
     * the view.
     */
    private var twoFingerGesture = false
    /**
     * Last submitted inputs, kept so that repeated submits with the same inputs skip the upload
     * and redraw.
     */
    private var submittedRender: SeedMapRender? = null
    private var submittedSeed: Long? = null
    private var submittedMarkers: List<SeedMapPoint> = emptyList()

    var onCameraStateChanged: (ReliefCameraState) -> Unit = {}
    var onSelectedCoordinate: (SelectedCoordinate) -> Unit = {}
    var onProjectionsChanged: (List<ReliefMarkerProjection>) -> Unit = {}

    init {
        setEGLContextClientVersion(2)
        setEGLConfigChooser(8, 8, 8, 8, 24, 0)
        setRenderer(reliefRenderer)
        preserveEGLContextOnPause = true
        renderMode = RENDERMODE_WHEN_DIRTY
        isClickable = true
        contentDescription = "2.5D 种子地形，可单指旋转、双指缩放"
        reliefRenderer.onProjectionsChanged = { projections ->
            post { onProjectionsChanged(projections) }
        }
    }

    fun submit(render: SeedMapRender, seed: Long, markers: List<SeedMapPoint>) {
        // The render is compared by identity, so an equal but new instance still re-uploads;
        // markers are compared with equals. Same render and seed with a changed marker list still
        // resubmits.
        val dataChanged = submittedRender !== render || submittedSeed != seed
        if (!dataChanged && submittedMarkers == markers) return
        submittedRender = render
        submittedSeed = seed
        submittedMarkers = markers
        reliefRenderer.submit(render, seed, palette, markers)
        requestRender()
    }

    fun setCameraState(cameraState: ReliefCameraState) {
        if (reliefRenderer.setCameraState(cameraState)) requestRender()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops scrolling parents from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                lastX = event.x
                lastY = event.y
                downX = event.x
                downY = event.y
                lastSpan = 0f
                twoFingerGesture = false
                moved = false
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount >= 2) {
                    twoFingerGesture = true
                    moved = true
                    lastSpan = pointerSpan(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                when {
                    event.pointerCount >= 2 -> {
                        val span = pointerSpan(event)
                        // The zoom factor is the span ratio: fingers moving from 200px to 300px
                        // apart give zoomBy(1.5). A zero baseline, as after a pointer change, only
                        // records the new span.
                        if (lastSpan > 0f && span > 0f) {
                            reliefRenderer.zoomBy(span / lastSpan)
                        }
                        lastSpan = span
                        requestRender()
                    }
                    !twoFingerGesture -> {
                        // The tap radius in pixels scales with density: at density 3, 8dp is 24px.
                        val density = resources.displayMetrics.density
                        // A drag of more than 8dp no longer counts as a tap.
                        if (hypot((event.x - downX).toDouble(), (event.y - downY).toDouble()).toFloat() > 8f * density) {
                            moved = true
                        }
                        // Rotation uses the change since the previous move event, not since the
                        // first touch.
                        reliefRenderer.rotateBy(event.x - lastX, event.y - lastY)
                        lastX = event.x
                        lastY = event.y
                        requestRender()
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Clearing the baseline stops the next pinch frame from being compared with the
                // span of a different finger pair.
                lastSpan = 0f
                twoFingerGesture = true
            }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                if (!moved) {
                    val x = event.x
                    val y = event.y
                    // The coordinates are copied out first because the event object is not kept
                    // after dispatch, and pick must run on the GL thread.
                    queueEvent {
                        val selected = reliefRenderer.pick(x, y)
                        if (selected != null) post { onSelectedCoordinate(selected) }
                    }
                    performClick()
                }
                // The camera is reported after every gesture, taps included.
                onCameraStateChanged(reliefRenderer.cameraState())
                lastSpan = 0f
                twoFingerGesture = false
            }
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                onCameraStateChanged(reliefRenderer.cameraState())
                lastSpan = 0f
                twoFingerGesture = false
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    private fun pointerSpan(event: MotionEvent): Float {
        // Only the first two pointers are measured; with fewer than two, 0 means no baseline.
        if (event.pointerCount < 2) return 0f
        return hypot((event.getX(1) - event.getX(0)).toDouble(), (event.getY(1) - event.getY(0)).toDouble()).toFloat()
    }
}
