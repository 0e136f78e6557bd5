/*
 * Draws a shaded 3D relief of a seed map's height and biome grid with OpenGL ES 2.0, adding
 * decorations and a translucent water plane, seen through an orbiting orthographic camera. Any
 * thread can hand in a scene with submit, which parks it as pending. The GL thread takes the
 * pending scene in onDrawFrame, rebuilds the vertex buffers once, and then draws each frame with
 * the matrices that updateMatrices derives from yaw, pitch and zoom. After each frame the markers
 * are projected to pixel positions and passed to onProjectionsChanged, and pick inverts the same
 * matrix to cast a screen ray onto the terrain.
 */
package com.weltevo.app.ui.screen

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.weltevo.app.data.SeedMapPoint
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

internal class SeedMapReliefRenderer : GLSurfaceView.Renderer {
    /**
     * Called from onDrawFrame after every frame. It receives only the markers that lie on the grid
     * and project near the viewport.
     */
    var onProjectionsChanged: (List<ReliefMarkerProjection>) -> Unit = {}

    /**
     * Set by submit and cleared by onDrawFrame, so buildScene runs once for each submitted scene.
     */
    private var pendingScene: ReliefScene? = null

    /**
     * The last submitted scene. Picking, marker projection and camera sizing read it, and
     * onSurfaceCreated queues it again.
     */
    private var currentScene: ReliefScene? = null

    private val pendingLock = Any()
    private val projection = FloatArray(16)
    private val view = FloatArray(16)
    /**
     * Holds projection × view and is rewritten by each updateMatrices call. Drawing, picking and
     * marker projection all read it.
     */
    private val mvp = FloatArray(16)

    private var program = 0
    private var terrainBuffer: FloatBuffer? = null
    private var terrainIndices: ShortBuffer? = null
    private var terrainIndexCount = 0
    private var decorationBuffer: FloatBuffer? = null
    private var decorationVertexCount = 0
    private var waterBuffer: FloatBuffer? = null
    private var waterVertexCount = 0

    private var positionHandle = 0
    private var normalHandle = 0
    private var colorHandle = 0
    private var matrixHandle = 0
    /**
     * Starts at 1 so the aspect and pixel-to-NDC divisions are defined before onSurfaceChanged
     * runs.
     */
    private var viewportWidth = 1
    private var viewportHeight = 1

    private var yaw = ReliefCameraState.Default.yaw

    private var pitch = ReliefCameraState.Default.pitch

    private var zoom = ReliefCameraState.Default.zoom

    fun submit(render: SeedMapRender, seed: Long, palette: IntArray, markers: List<SeedMapPoint>) {
        synchronized(pendingLock) {
            // The palette and markers are copied into the scene, so later changes by the caller do
            // not reach the renderer.
            val scene = ReliefScene(render, seed, palette.copyOf(), markers.toList())
            pendingScene = scene
            currentScene = scene
        }
    }

    @Synchronized
    fun setCameraState(state: ReliefCameraState): Boolean {
        // Returns false and leaves the state untouched when all three values are within 0.001 of
        // the current ones.
        val unchanged = abs(yaw - state.yaw) < 0.001f &&
            abs(pitch - state.pitch) < 0.001f &&
            abs(zoom - state.zoom) < 0.001f
        if (unchanged) return false
        yaw = state.yaw
        // Pitch is clamped to 13–60 degrees and zoom to 0.72–3.8, the same bounds rotateBy and
        // zoomBy use. For example, a pitch of 75 becomes 60.
        pitch = state.pitch.coerceIn(13f, 60f)
        zoom = state.zoom.coerceIn(0.72f, 3.8f)
        return true
    }

    @Synchronized
    fun rotateBy(dx: Float, dy: Float) {
        // Drag deltas are scaled to degrees. For example, yaw 350 with dx 40 gives 363.6 % 360 =
        // 3.6.
        yaw = (yaw + dx * 0.34f) % 360f
        pitch = (pitch - dy * 0.26f).coerceIn(13f, 60f)
    }

    @Synchronized
    fun zoomBy(factor: Float) {
        // A NaN factor would pass through coerceIn unchanged, so non-finite factors are dropped
        // before they can reach zoom.
        if (!factor.isFinite()) return
        // For example, zoom 3.5 × 1.2 = 4.2, which is clamped to 3.8.
        zoom = (zoom * factor).coerceIn(0.72f, 3.8f)
    }

    @Synchronized
    fun cameraState(): ReliefCameraState =
        ReliefCameraState(yaw = yaw, pitch = pitch, zoom = zoom)

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0.725f, 0.843f, 0.906f, 1f)
        // Depth testing uses LEQUAL, alpha blending serves the translucent water, and culling is
        // off so faces are drawn whichever way they wind.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        program = createProgram(vertexShaderCode, fragmentShaderCode)
        // These names must match the attributes and uniform declared in the shader sources below.
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        normalHandle = GLES20.glGetAttribLocation(program, "aNormal")
        colorHandle = GLES20.glGetAttribLocation(program, "aColor")
        matrixHandle = GLES20.glGetUniformLocation(program, "uMvp")
        // A recreated surface then rebuilds the last submitted scene on its next frame.
        synchronized(pendingLock) {
            pendingScene = currentScene
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        viewportWidth = max(1, width)
        viewportHeight = max(1, height)
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight)
    }

    override fun onDrawFrame(gl: GL10?) {
        // The pending scene is swapped out under the lock, so buildScene runs outside it.
        val scene = synchronized(pendingLock) {
            val value = pendingScene
            pendingScene = null
            value
        }
        scene?.let(::buildScene)
        // The matrices are recomputed every frame because camera methods may have run since the
        // last one.
        updateMatrices()
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(program)
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mvp, 0)
        drawIndexed(terrainBuffer, terrainIndices, terrainIndexCount)
        drawTriangles(decorationBuffer, decorationVertexCount)
        // Water is drawn last and still depth-tested against the terrain, but it does not write
        // depth, so the translucent plane leaves the depth buffer as terrain and decorations set
        // it.
        GLES20.glDepthMask(false)
        drawTriangles(waterBuffer, waterVertexCount)
        GLES20.glDepthMask(true)
        projectMarkers()
    }

    /**
     * Returns null when there is no scene or heights, when mvp cannot be inverted, or when the ray
     * never reaches the surface.
     */
    fun pick(screenX: Float, screenY: Float): SelectedCoordinate? {
        val scene = currentScene ?: return null
        val render = scene.render
        val heights = render.heights ?: return null
        updateMatrices()
        val inverse = FloatArray(16)
        if (!Matrix.invertM(inverse, 0, mvp, 0)) return null
        // Converts pixels to NDC, with y flipped. For example, x 250 in a 1000-wide viewport
        // becomes -0.5.
        val ndcX = screenX / viewportWidth * 2f - 1f
        val ndcY = 1f - screenY / viewportHeight * 2f
        // Unprojects the near (-1) and far (+1) clip planes to get the ray's end points in world
        // space.
        val near = unproject(inverse, ndcX, ndcY, -1f)
        val far = unproject(inverse, ndcX, ndcY, 1f)
        // The grid is centred on the origin exactly as in buildScene. A cellCount of 145 gives a
        // range of 72.
        val range = (render.cellCount - 1) * 0.5f
        var previousSign: Float? = null
        // March along the view ray and stop where it crosses the terrain surface.
        for (step in 0..320) {
            val progress = step / 320f
            val x = near.x + (far.x - near.x) * progress
            val y = near.y + (far.y - near.y) * progress
            val z = near.z + (far.z - near.z) * progress
            // Samples off the grid are skipped, and previousSign keeps the last on-grid sample.
            if (x < -range || x > range || z < -range || z > range) continue
            // Snaps the sample to its nearest grid cell.
            val cellX = (x + range).roundToInt().coerceIn(0, render.cellCount - 1)
            val cellZ = (z + range).roundToInt().coerceIn(0, render.cellCount - 1)
            val index = cellZ * render.cellCount + cellX
            val terrainY = reliefHeight(heights[index])
            val sign = y - terrainY
            // A hit is the first step where the previous sample was on or above the surface and
            // this one is on or below it.
            if (previousSign != null && previousSign >= 0f && sign <= 0f) {
                // Inverts the mapping in projectMarkers: the cell is offset by the start quart and
                // multiplied by 4.
                val quartX = (render.startQuartX + cellX) * 4
                val quartZ = (render.startQuartZ + cellZ) * 4
                // Falls back to biome 0 when biomeIds is shorter than the grid.
                val biome = render.biomeIds.getOrElse(index) { 0 }
                return SelectedCoordinate(quartX, quartZ, biome)
            }
            previousSign = sign
        }
        return null
    }

    private fun buildScene(scene: ReliefScene) {
        val render = scene.render
        val heights = render.heights ?: return
        val builder = ReliefVertexBuilder(render.cellCount * render.cellCount * 10)
        // Centres the grid on the origin. For cellCount 145, x runs from -72 to 72.
        val offset = (render.cellCount - 1) * 0.5f
        for (z in 0 until render.cellCount) {
            for (x in 0 until render.cellCount) {
                val index = z * render.cellCount + x
                val left = reliefHeight(heights[z * render.cellCount + max(0, x - 1)])
                val right = reliefHeight(heights[z * render.cellCount + min(render.cellCount - 1, x + 1)])
                val up = reliefHeight(heights[max(0, z - 1) * render.cellCount + x])
                val down = reliefHeight(heights[min(render.cellCount - 1, z + 1) * render.cellCount + x])
                // The normal comes from central differences, clamped at the edges, over a span of
                // two cells, hence y = 2. Flat ground gives (0, 2, 0), which normalizes to (0, 1,
                // 0).
                val normal = normalize(ReliefVec3(left - right, 2f, up - down))
                val rawHeight = finiteHeight(heights[index])
                // Looks up the palette by biome id, with a fixed colour for ids outside the
                // palette. The colour is then tinted by the raw height.
                val base = scene.palette.getOrElse(render.biomeIds.getOrElse(index) { 0 }) { 0xFF687D6D.toInt() }
                val color = tintedBiomeColor(base, rawHeight)
                builder.addVertex(x - offset, reliefHeight(rawHeight), z - offset, normal, color)
            }
        }
        // Each grid quad becomes two triangles with 6 indices. For cellCount 3 that is 2 × 2 × 6 =
        // 24.
        val indices = ShortArray((render.cellCount - 1) * (render.cellCount - 1) * 6)
        var cursor = 0
        for (z in 0 until render.cellCount - 1) {
            for (x in 0 until render.cellCount - 1) {
                val topLeft = z * render.cellCount + x
                // The vertex one row below sits cellCount entries further on in the vertex order
                // of the loop above.
                val bottomLeft = topLeft + render.cellCount
                indices[cursor++] = topLeft.toShort()
                indices[cursor++] = bottomLeft.toShort()
                indices[cursor++] = (topLeft + 1).toShort()
                indices[cursor++] = (topLeft + 1).toShort()
                indices[cursor++] = bottomLeft.toShort()
                indices[cursor++] = (bottomLeft + 1).toShort()
            }
        }
        terrainBuffer = builder.toBuffer()
        terrainIndices = indices.toShortBuffer()
        terrainIndexCount = indices.size

        val decorations = buildDecorations(render, scene.seed)
        decorationBuffer = decorations.toBuffer()
        decorationVertexCount = decorations.vertexCount

        // The water is a single quad covering the whole grid at height 0.08, with an upward
        // normal.
        val water = ReliefVertexBuilder(60)
        val waterColor = Rgba(0.306f, 0.655f, 0.847f, 0.34f)
        val waterLevel = 0.08f
        addQuad(
            water,
            ReliefVec3(-offset, waterLevel, -offset),
            ReliefVec3(-offset, waterLevel, offset),
            ReliefVec3(offset, waterLevel, offset),
            ReliefVec3(offset, waterLevel, -offset),
            ReliefVec3(0f, 1f, 0f),
            waterColor
        )
        waterBuffer = water.toBuffer()
        waterVertexCount = water.vertexCount
    }

    @Synchronized
    private fun updateMatrices() {
        val scene = currentScene
        val render = scene?.render
        // Falls back to a size of 144 before any scene exists.
        val size = render?.cellCount?.toFloat() ?: 144f
        val aspect = viewportWidth.toFloat() / viewportHeight.toFloat()
        // The visible height is 0.78 of the grid, capped at 168. For example, 145 cells give
        // 113.1, and zoom 2 halves that to 56.55.
        val baseExtent = min(168f, size * 0.78f)
        val extent = baseExtent / zoom
        // An orthographic box whose width scales with aspect, with the near plane at 1 and the far
        // plane at 1000.
        Matrix.orthoM(projection, 0, -extent * aspect * 0.5f, extent * aspect * 0.5f, -extent * 0.5f, extent * 0.5f, 1f, 1000f)
        val yawRadians = Math.toRadians(yaw.toDouble())
        val pitchRadians = Math.toRadians(pitch.toDouble())
        // The eye sits on a sphere of radius size × 1.55 around the origin, placed by yaw and
        // pitch. At pitch 30 it is at a height of 0.5 × distance.
        val distance = size * 1.55f
        val horizontalDistance = cos(pitchRadians).toFloat() * distance
        val eyeX = sin(yawRadians).toFloat() * horizontalDistance
        val eyeY = sin(pitchRadians).toFloat() * distance
        val eyeZ = cos(yawRadians).toFloat() * horizontalDistance
        Matrix.setLookAtM(view, 0, eyeX, eyeY, eyeZ, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.multiplyMM(mvp, 0, projection, 0, view, 0)
    }

    private fun projectMarkers() {
        val scene = currentScene ?: return
        val render = scene.render
        val heights = render.heights ?: return
        val offset = (render.cellCount - 1) * 0.5f
        val projected = scene.markers.mapNotNull { marker ->
            val gridX = marker.x / 4f - render.startQuartX
            val gridZ = marker.z / 4f - render.startQuartZ
            if (gridX < 0f || gridX > (render.cellCount - 1) || gridZ < 0f || gridZ > (render.cellCount - 1)) {
                return@mapNotNull null
            }
            val xIndex = gridX.roundToInt().coerceIn(0, render.cellCount - 1)
            val zIndex = gridZ.roundToInt().coerceIn(0, render.cellCount - 1)
            // The marker sits 2.6 units above its nearest cell's relief height.
            val y = reliefHeight(heights[zIndex * render.cellCount + xIndex]) + 2.6f
            val clip = floatArrayOf(gridX - offset, y, gridZ - offset, 1f)
            val output = FloatArray(4)
            Matrix.multiplyMV(output, 0, mvp, 0, clip, 0)
            // Skips markers whose w is near zero, so the divide below stays finite.
            if (abs(output[3]) < 0.0001f) return@mapNotNull null
            val ndcX = output[0] / output[3]
            val ndcY = output[1] / output[3]
            val ndcZ = output[2] / output[3]
            // Accepts up to 8% beyond each screen edge in x and y, but depth must stay inside the
            // clip range.
            if (ndcX < -1.08f || ndcX > 1.08f || ndcY < -1.08f || ndcY > 1.08f || ndcZ < -1f || ndcZ > 1f) {
                return@mapNotNull null
            }
            ReliefMarkerProjection(
                key = ReliefMarkerKey(marker.type, marker.x, marker.z),
                x = (ndcX * 0.5f + 0.5f) * viewportWidth,
                y = (-ndcY * 0.5f + 0.5f) * viewportHeight,
                depth = ndcZ
            )
        }
        onProjectionsChanged(projected)
    }

    private fun drawIndexed(vertices: FloatBuffer?, indices: ShortBuffer?, count: Int) {
        if (vertices == null || indices == null || count <= 0) return
        bindVertexAttributes(vertices)
        // Rewinds the index buffer so drawing always starts at index 0.
        indices.position(0)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, indices)
        unbindVertexAttributes(vertices)
    }

    private fun drawTriangles(vertices: FloatBuffer?, count: Int) {
        if (vertices == null || count <= 0) return
        bindVertexAttributes(vertices)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count)
        unbindVertexAttributes(vertices)
    }

    // Interleaved vertex layout: position (3), normal (3), color (4) floats, 40 bytes per vertex.
    private fun bindVertexAttributes(buffer: FloatBuffer) {
        // The buffer positions 0, 3 and 6 (in floats) give the position, normal and colour offsets
        // within each 40-byte stride.
        buffer.position(0)
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 40, buffer)
        buffer.position(3)
        GLES20.glEnableVertexAttribArray(normalHandle)
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 40, buffer)
        buffer.position(6)
        GLES20.glEnableVertexAttribArray(colorHandle)
        GLES20.glVertexAttribPointer(colorHandle, 4, GLES20.GL_FLOAT, false, 40, buffer)
    }

    private fun unbindVertexAttributes(buffer: FloatBuffer) {
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(normalHandle)
        GLES20.glDisableVertexAttribArray(colorHandle)
        // Resets the position so the next bind starts from the beginning of the buffer.
        buffer.position(0)
    }

    private fun unproject(inverse: FloatArray, x: Float, y: Float, z: Float): ReliefVec3 {
        val clip = FloatArray(4)
        Matrix.multiplyMV(clip, 0, inverse, 0, floatArrayOf(x, y, z, 1f), 0)
        // A near-zero w is replaced by 1 instead of being divided by.
        val w = if (abs(clip[3]) > 0.0001f) clip[3] else 1f
        return ReliefVec3(clip[0] / w, clip[1] / w, clip[2] / w)
    }

    private companion object {
        /**
         * Lambert lighting with a fixed light direction: vLight runs from 0.58 on faces turned
         * away up to 1.2 on faces facing the light.
         */
        const val vertexShaderCode = """
    uniform mat4 uMvp;
    attribute vec3 aPosition;
    attribute vec3 aNormal;
    attribute vec4 aColor;
    varying vec4 vColor;
    varying float vLight;
    void main() {
        gl_Position = uMvp * vec4(aPosition, 1.0);
        vec3 lightDirection = normalize(vec3(-0.45, 0.82, 0.36));
        float diffuse = max(dot(normalize(aNormal), lightDirection), 0.0);
        vLight = 0.58 + diffuse * 0.62;
        vColor = aColor;
    }
"""

        /**
         * Scales RGB by the vertex light and keeps alpha unchanged, so blending still sees the
         * water's 0.34.
         */
        const val fragmentShaderCode = """
    precision mediump float;
    varying vec4 vColor;
    varying float vLight;
    void main() {
        gl_FragColor = vec4(vColor.rgb * vLight, vColor.a);
    }
"""
    }
}
