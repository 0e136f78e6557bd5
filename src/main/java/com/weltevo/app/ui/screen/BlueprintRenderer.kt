/*
 * Renders a list of schematic blocks as a rotatable 3D preview with OpenGL ES 2.0, on a
 * GLSurfaceView's render thread. Callers hand a block list to setBlocks or change camera fields.
 * setBlocks and setWireframe only queue work under pendingLock; the next onDrawFrame takes that
 * work and runs buildGeometry. buildGeometry resolves each distinct block state into box parts,
 * hides faces that touch solid full cubes, packs the needed textures into one atlas and fills
 * interleaved vertex chunks. Each frame rebuilds the camera matrix from yaw, pitch, zoom and pan,
 * then draws triangle or line chunks plus an optional floor grid.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import android.opengl.Matrix
import com.weltevo.app.data.LitematicBlock
import com.weltevo.app.data.LitematicBlockModelElement
import com.weltevo.app.data.LitematicBlockModelFace
import com.weltevo.app.data.LitematicBlockModelRepository
import com.weltevo.app.data.LitematicResolvedBlockState
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

internal class BlueprintRenderer(context: Context) : GLSurfaceView.Renderer {

    /**
     * Read on the render thread each frame; when true, yaw advances 0.18 degrees per drawn frame.
     */
    @Volatile
    var autoRotate: Boolean = false

    @Volatile
    var gridVisible: Boolean = true

    /**
     * buildGeometry fills only the buffer set for the mode active at build time, so this flag
     * decides both what is built and what is drawn.
     */
    @Volatile
    private var wireframe: Boolean = false

    private val assets = context.assets
    private val modelRepository = LitematicBlockModelRepository.from(context)
    /**
     * Guards currentBlocks and pendingBlocks, which are written from the caller's thread and read
     * on the render thread.
     */
    private val pendingLock = Any()

    private var currentBlocks: List<LitematicBlock> = emptyList()
    /**
     * Non-null means a rebuild is queued, and onDrawFrame swaps it back to null. Starting as an
     * empty list makes the first frame build empty geometry and upload a white-only atlas, so
     * textureId is valid before any blocks arrive.
     */
    private var pendingBlocks: List<LitematicBlock>? = emptyList()

    /**
     * The GL handles below belong to the current EGL context and are only valid on the render
     * thread after onSurfaceCreated.
     */
    private var program = 0
    private var matrixHandle = 0
    private var positionHandle = 0
    private var uvHandle = 0
    private var colorHandle = 0
    private var textureHandle = 0
    private var useTextureHandle = 0
    private var textureId = 0
    /**
     * False when wireframe is on or the block count exceeds DETAILED_TEXTURE_BLOCK_LIMIT; the
     * shader then ignores the atlas and uses vertex colours only.
     */
    private var meshTextured = false

    /**
     * Geometry is split into several buffers so no single chunk grows past
     * GEOMETRY_CHUNK_FLOAT_CAPACITY floats.
     */
    internal var meshBuffers: List<GeometryBuffer> = emptyList()
    private var wireBuffers: List<GeometryBuffer> = emptyList()
    private var gridBuffer: GeometryBuffer? = null

    private var viewportWidth = 1
    private var viewportHeight = 1
    /**
     * Centre and size of the block bounds, set by buildGeometry. The model matrix moves this
     * centre to the origin, and maxDimension scales the camera distance, the far plane and the pan
     * speed.
     */
    private var centerX = 0f
    private var centerY = 0f
    private var centerZ = 0f
    private var maxDimension = 8f
    /**
     * Angles are in degrees; resetView restores these defaults.
     */
    private var yaw = 38f
    private var pitch = -28f
    private var zoom = 1f
    private var panX = 0f
    private var panY = 0f

    /**
     * Scratch matrices reused every frame so onDrawFrame allocates nothing for them.
     */
    private val projection = FloatArray(16)
    private val view = FloatArray(16)
    private val model = FloatArray(16)
    private val viewModel = FloatArray(16)
    private val mvp = FloatArray(16)

    /**
     * Storing into both fields keeps currentBlocks available for later re-queues, such as a
     * wireframe toggle or surface recreation, after onDrawFrame clears pendingBlocks.
     */
    fun setBlocks(blocks: List<LitematicBlock>) {
        synchronized(pendingLock) {
            currentBlocks = blocks
            pendingBlocks = blocks
        }
    }

    /**
     * Toggling re-queues the current blocks because only the buffer set for the mode at build time
     * exists, so the other mode needs a fresh build.
     */
    fun setWireframe(enabled: Boolean) {
        if (wireframe == enabled) return
        wireframe = enabled
        synchronized(pendingLock) {
            pendingBlocks = currentBlocks
        }
    }

    /**
     * Drag deltas become degrees: dx = 100 turns yaw by 42°. Pitch is clamped to ±88°.
     */
    fun rotateBy(dx: Float, dy: Float) {
        yaw += dx * 0.42f
        pitch = (pitch + dy * 0.34f).coerceIn(-88f, 88f)
    }

    /**
     * Infinite or NaN factors are ignored so they cannot poison zoom. Example: zoom 4 with factor
     * 3 gives 12, which is clamped to 8.
     */
    fun zoomBy(factor: Float) {
        if (factor.isInfinite() || factor.isNaN()) return
        zoom = (zoom * factor).coerceIn(0.25f, 8f)
    }

    /**
     * Converts screen pixels to world units using the shorter viewport side. With maxDimension 16,
     * zoom 2 and an 800×1200 view, scale is 16 / 2 / 800 = 0.01, so a 100-pixel drag pans 1 unit.
     * panY is subtracted because screen y grows downward while world y grows upward.
     */
    fun panBy(dx: Float, dy: Float, width: Int, height: Int) {
        val viewportMin = maxOf(1, min(width, height)).toFloat()
        val scale = maxDimension / zoom / viewportMin
        panX += dx * scale
        panY -= dy * scale
    }

    fun resetView() {
        yaw = 38f
        pitch = -28f
        zoom = 1f
        panX = 0f
        panY = 0f
    }

    /**
     * Runs when a new EGL context exists, so any earlier program, texture and buffers belong to
     * the lost context. Handles are therefore reset, and textureId = 0 keeps uploadTexture from
     * deleting a stale id. currentBlocks are re-queued for a rebuild on the next frame.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0.031f, 0.051f, 0.094f, 1f)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)
        // Source-alpha blending lets translucent parts, such as water at 0.72 alpha, show what
        // lies behind them.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        // Culling is off, so both sides of thin boxes and faces of either winding are drawn.
        GLES20.glDisable(GLES20.GL_CULL_FACE)

        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        uvHandle = GLES20.glGetAttribLocation(program, "aTextureCoordinate")
        colorHandle = GLES20.glGetAttribLocation(program, "aColor")
        matrixHandle = GLES20.glGetUniformLocation(program, "uMvp")
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture")
        useTextureHandle = GLES20.glGetUniformLocation(program, "uUseTexture")
        textureId = 0
        meshBuffers = emptyList()
        wireBuffers = emptyList()
        gridBuffer = null
        meshTextured = false
        synchronized(pendingLock) {
            pendingBlocks = currentBlocks
        }
    }

    /**
     * Both sizes are clamped to at least 1, so the aspect ratio in updateMatrix never divides by
     * zero.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        viewportWidth = maxOf(1, width)
        viewportHeight = maxOf(1, height)
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight)
    }

    /**
     * The pending list is taken and cleared in one locked step, so each queued list is built once
     * even if setBlocks runs concurrently. The build runs before drawing, so the same frame
     * already shows the new geometry.
     */
    override fun onDrawFrame(gl: GL10?) {
        val next = synchronized(pendingLock) {
            pendingBlocks.also { pendingBlocks = null }
        }
        if (next != null) buildGeometry(next)
        if (autoRotate) yaw += 0.18f

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(program)
        updateMatrix()
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mvp, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureHandle, 0)

        // buildGeometry fills only one set, so in wireframe mode the mesh list is empty and
        // otherwise the wire list is empty.
        val buffers = if (wireframe) wireBuffers else meshBuffers
        if (wireframe) GLES20.glLineWidth(1f)
        val mode = if (wireframe) GLES20.GL_LINES else GLES20.GL_TRIANGLES
        buffers.forEach { drawBuffer(it, mode, textured = meshTextured) }

        // Grid lines are drawn untextured after the blocks, in the grid's fixed blue-grey vertex
        // colour.
        if (gridVisible) {
            val grid = gridBuffer
            if (grid != null) {
                GLES20.glLineWidth(1f)
                drawBuffer(grid, GLES20.GL_LINES, textured = false)
            }
        }
    }

    /**
     * The camera sits on the +z axis looking at the origin. The model matrix applies right to
     * left: move the bounds centre to the origin, yaw about y, pitch about x, then pan in
     * screen-aligned x and y. Example: maxDimension 10 gives a distance of max(8, 22.5) / zoom,
     * which is 22.5 at zoom 1, and a far plane of max(100, 200) = 200.
     */
    private fun updateMatrix() {
        val aspect = viewportWidth.toFloat() / viewportHeight.toFloat()
        Matrix.perspectiveM(projection, 0, 45f, aspect, 0.1f, maxOf(100f, maxDimension * 20f))
        val distance = (maxOf(8f, maxDimension * 2.25f) / zoom)
        Matrix.setLookAtM(view, 0, 0f, 0f, distance, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.setIdentityM(model, 0)
        Matrix.translateM(model, 0, panX, panY, 0f)
        Matrix.rotateM(model, 0, pitch, 1f, 0f, 0f)
        Matrix.rotateM(model, 0, yaw, 0f, 1f, 0f)
        Matrix.translateM(model, 0, -centerX, -centerY, -centerZ)
        Matrix.multiplyMM(viewModel, 0, view, 0, model, 0)
        Matrix.multiplyMM(mvp, 0, projection, 0, viewModel, 0)
    }

    /**
     * Each vertex is 9 interleaved floats: position at float offset 0, texture coordinate at 3 and
     * RGBA colour at 5. Setting the buffer position before glVertexAttribPointer selects that
     * offset for a client-side array, and the 36-byte stride steps from vertex to vertex. The
     * position is reset to 0 afterward for the next user.
     */
    private fun drawBuffer(buffer: GeometryBuffer, mode: Int, textured: Boolean) {
        GLES20.glUniform1f(useTextureHandle, if (textured) 1f else 0f)
        buffer.data.position(0)
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, STRIDE_BYTES, buffer.data)
        buffer.data.position(3)
        GLES20.glEnableVertexAttribArray(uvHandle)
        GLES20.glVertexAttribPointer(uvHandle, 2, GLES20.GL_FLOAT, false, STRIDE_BYTES, buffer.data)
        buffer.data.position(5)
        GLES20.glEnableVertexAttribArray(colorHandle)
        GLES20.glVertexAttribPointer(colorHandle, 4, GLES20.GL_FLOAT, false, STRIDE_BYTES, buffer.data)
        GLES20.glDrawArrays(mode, 0, buffer.vertexCount)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(uvHandle)
        GLES20.glDisableVertexAttribArray(colorHandle)
        buffer.data.position(0)
    }

    /**
     * Rebuilds everything for one block list on the render thread: bounds and camera centre,
     * per-state parts, the occlusion set, the atlas texture, then the chunked vertex data and the
     * grid.
     */
    private fun buildGeometry(blocks: List<LitematicBlock>) {
        deleteGeometryBuffers()
        // An empty list still uploads a white-only atlas, so textureId stays bound to a real
        // texture.
        if (blocks.isEmpty()) {
            gridBuffer = null
            meshTextured = false
            uploadTexture(buildTextureAtlas(emptySet()))
            return
        }

        // Bounds pad each integer coordinate by half a unit. Blocks from x = 0 to 9 give minX
        // -0.5, maxX 9.5 and a span of 10. maxDimension is at least 2, so a single block still
        // gets a camera distance of 8.
        val minX = blocks.minOf { it.x } - 0.5f
        val minY = blocks.minOf { it.y } - 0.5f
        val minZ = blocks.minOf { it.z } - 0.5f
        val maxX = blocks.maxOf { it.x } + 0.5f
        val maxY = blocks.maxOf { it.y } + 0.5f
        val maxZ = blocks.maxOf { it.z } + 0.5f
        centerX = (minX + maxX) * 0.5f
        centerY = (minY + maxY) * 0.5f
        centerZ = (minZ + maxZ) * 0.5f
        maxDimension = maxOf(2f, max(maxX - minX, max(maxY - minY, maxZ - minZ)))

        // Parts are resolved once per distinct state name. associateBy keeps the last block with
        // each state, so that block's texture path and colour are the ones passed to renderParts.
        val renderedByState = blocks.associateBy { it.stateName }
            .mapValues { (_, block) ->
                renderParts(
                    modelRepository.resolve(block.stateName, block.textureAssetPath),
                    block,
                )
            }
        // Only solid full cubes hide the faces of their neighbours.
        val fullCubeStates = renderedByState.filter { (stateName, parts) ->
            !isTransparentOrNonSolidState(stateName) && parts.any { isFullCube(it) }
        }.keys
        // Only positions holding a full-cube state go into this set, and addElementFaces skips
        // faces whose neighbour is in it.
        val occluding = HashSet<Position>(blocks.size * 2)
        blocks.forEach { block ->
            if (block.stateName in fullCubeStates) occluding.add(Position(block.x, block.y, block.z))
        }

        // Above 40,000 blocks, or in wireframe mode, the atlas holds only the white tile and faces
        // take block colours, so no texture assets are loaded.
        meshTextured = !wireframe && blocks.size <= DETAILED_TEXTURE_BLOCK_LIMIT
        val atlas = buildTextureAtlas(
            if (meshTextured) {
                renderedByState.values.flatten().flatMap { it.element.faces.values }.map { it.textureAssetPath }.toSet()
            } else {
                emptySet()
            },
        )
        uploadTexture(atlas)

        val completedMeshBuffers = mutableListOf<GeometryBuffer>()
        val completedWireBuffers = mutableListOf<GeometryBuffer>()
        // Exactly one of these two builders exists per rebuild, matching the current mode.
        val meshBuilder: FloatArrayBuilder? = if (wireframe) null else FloatArrayBuilder(GEOMETRY_CHUNK_FLOAT_CAPACITY)
        val wireBuilder: FloatArrayBuilder? = if (wireframe) FloatArrayBuilder(GEOMETRY_CHUNK_FLOAT_CAPACITY) else null
        blocks.forEach { block ->
            renderedByState[block.stateName].orEmpty().forEach { part ->
                val mesh = meshBuilder
                // A chunk is flushed before a part is added once fewer than 512 floats of capacity
                // remain. A six-faced part adds at most 6 × 6 × 9 = 324 mesh floats or 12 × 2 × 9
                // = 216 wire floats, which fits in that margin.
                if (mesh != null && mesh.size >= GEOMETRY_CHUNK_FLUSH_FLOATS) {
                    uploadGeometry(mesh)?.let { completedMeshBuffers += it }
                    mesh.clear()
                }
                val wire = wireBuilder
                if (wire != null && wire.size >= GEOMETRY_CHUNK_FLUSH_FLOATS) {
                    uploadGeometry(wire)?.let { completedWireBuffers += it }
                    wire.clear()
                }
                // In wireframe mode meshBuilder is null, and addElementFaces only reports whether
                // any face is visible. Parts buried on every side therefore get no wire edges.
                if (addElementFaces(meshBuilder, block, part, atlas, occluding, meshTextured)) {
                    wireBuilder?.let { addElementWire(it, block, part, atlas.whiteUv) }
                }
            }
        }

        // The grid uses the padded bounds and is built before the final partial chunks are
        // uploaded.
        val finalGrid = buildGrid(minX, maxX, minY, minZ, maxZ, atlas.whiteUv)
        meshBuilder?.let { builder -> uploadGeometry(builder)?.let { completedMeshBuffers += it } }
        wireBuilder?.let { builder -> uploadGeometry(builder)?.let { completedWireBuffers += it } }
        meshBuffers = completedMeshBuffers
        wireBuffers = completedWireBuffers
        gridBuffer = uploadGeometry(finalGrid)
    }

    /**
     * The vertex count is the float count divided by 9. An empty builder yields null, so no
     * zero-length draw is issued.
     */
    private fun uploadGeometry(builder: FloatArrayBuilder): GeometryBuffer? = if (builder.size <= 0) {
        null
    } else {
        GeometryBuffer(builder.toFloatBuffer(), builder.size / FLOATS_PER_VERTEX)
    }

    /**
     * The buffers are client-side FloatBuffers, so dropping the references is all that happens;
     * nothing is freed on the GL side.
     */
    private fun deleteGeometryBuffers() {
        meshBuffers = emptyList()
        wireBuffers = emptyList()
        gridBuffer = null
    }

    /**
     * Resolved model parts are used unchanged when present. Otherwise a hand-built shape is chosen
     * from the id after the namespace colon, and ids in INVISIBLE_BLOCKS produce no parts at all.
     */
    private fun renderParts(state: LitematicResolvedBlockState, block: LitematicBlock): List<RenderPart> {
        val id = state.baseId.substringAfter(':')
        if (id in INVISIBLE_BLOCKS) return emptyList()
        if (state.parts.isNotEmpty()) {
            return state.parts.map {
                RenderPart(
                    element = it.element,
                    rotationX = it.rotationX,
                    rotationY = it.rotationY,
                    uvLock = it.uvLock,
                )
            }
        }
        // Fallback boxes use the particle texture if set, else the fallback path; the result may
        // still be null.
        val texture = state.particleTextureAssetPath ?: state.fallbackTextureAssetPath
        return when {
            // Water and bubble columns become a full cube tinted a fixed blue at 0.72 alpha, and
            // lava becomes a full cube at 0.92 alpha.
            id == "water" || id == "bubble_column" -> listOf(
                boxPart(FULL_FROM, FULL_TO, texture, colorOverride = 0x3f76e4, alpha = 0.72f),
            )
            id == "lava" -> listOf(
                boxPart(FULL_FROM, FULL_TO, texture, alpha = 0.92f),
            )
            // A chest is a 14×10×14 base, a 14×5×14 lid above it and a small latch box on the
            // low-z side, all turned by the facing yaw.
            isChestBlock(id) -> {
                val yaw = blockFacingYaw(state.properties["facing"])
                val texturePath = litematicChestTexturePath(id, state.properties["type"])
                listOf(
                    texturedBoxPart(
                        from = floatArrayOf(1f, 0f, 1f),
                        to = floatArrayOf(15f, 10f, 15f),
                        faceTextures = chestFaceTextures(texturePath, lid = false),
                        rotationY = yaw,
                    ),
                    texturedBoxPart(
                        from = floatArrayOf(1f, 10f, 1f),
                        to = floatArrayOf(15f, 15f, 15f),
                        faceTextures = chestFaceTextures(texturePath, lid = true),
                        rotationY = yaw,
                    ),
                    boxPart(
                        from = floatArrayOf(7f, 7f, -0.25f),
                        to = floatArrayOf(9f, 11f, 1f),
                        texture = WHITE_TEXTURE,
                        colorOverride = 0xd6b15f,
                        rotationY = yaw,
                    ),
                )
            }
            // Ids ending in _wall_banner also end in _banner, so hanging is decided separately.
            // Standing banners read the rotation property in sixteenths of a turn: rotation 4
            // gives 4 × 22.5 = 90°, and a missing or non-numeric value gives 0.
            id.endsWith("_wall_banner") || id.endsWith("_banner") -> {
                val bannerColor = bannerColor(id)
                val hanging = id.endsWith("_wall_banner")
                val yaw = if (hanging) {
                    faceNormalYaw(state.properties["facing"])
                } else {
                    (state.properties["rotation"]?.toFloatOrNull() ?: 0f) * 22.5f
                }
                // Every banner face uses the same crop of the banner base texture, tinted by
                // bannerColor. The bar above a hanging banner and the pole under a standing one
                // use oak planks.
                val bannerCrop = textureCrop(BANNER_TEXTURE, 1, 1, 20, 40)
                val bannerFaces = FACE_DIRECTIONS.associateWith { bannerCrop }
                if (hanging) {
                    listOf(
                        texturedBoxPart(
                            from = floatArrayOf(3f, 2f, 14.75f),
                            to = floatArrayOf(13f, 14f, 15.25f),
                            faceTextures = bannerFaces,
                            rotationY = yaw,
                            color = bannerColor,
                        ),
                        boxPart(
                            from = floatArrayOf(2.5f, 14f, 14.6f),
                            to = floatArrayOf(13.5f, 15f, 15.4f),
                            texture = OAK_TEXTURE,
                            rotationY = yaw,
                        ),
                    )
                } else {
                    listOf(
                        texturedBoxPart(
                            from = floatArrayOf(3f, 4f, 7.75f),
                            to = floatArrayOf(13f, 16f, 8.25f),
                            faceTextures = bannerFaces,
                            rotationY = yaw,
                            color = bannerColor,
                        ),
                        boxPart(
                            from = floatArrayOf(7.25f, 0f, 7.25f),
                            to = floatArrayOf(8.75f, 16f, 8.75f),
                            texture = OAK_TEXTURE,
                            rotationY = yaw,
                        ),
                    )
                }
            }
            else -> listOf(
                boxPart(FULL_FROM, FULL_TO, texture ?: WHITE_TEXTURE, colorOverride = if (texture == null) block.color else null),
            )
        }
    }

    /**
     * Builds one box element whose six faces share one texture, with UVs from defaultUv for the
     * box size; a null texture becomes the white tile. Each face's cullFace is its own direction,
     * so any face may be hidden by a solid neighbour.
     */
    private fun boxPart(
        from: FloatArray,
        to: FloatArray,
        texture: String?,
        colorOverride: Int? = null,
        alpha: Float = 1f,
        rotationY: Float = 0f,
    ): RenderPart = RenderPart(
        element = LitematicBlockModelElement(
            from = from,
            to = to,
            rotation = null,
            faces = FACE_DIRECTIONS.associateWith { direction ->
                LitematicBlockModelFace(
                    textureAssetPath = texture ?: WHITE_TEXTURE,
                    uv = defaultUv(from, to, direction),
                    rotation = 0,
                    cullFace = direction,
                    tintIndex = null,
                )
            },
        ),
        rotationX = 0f,
        rotationY = rotationY,
        uvLock = false,
        colorOverride = colorOverride,
        alpha = alpha,
    )

    /**
     * Like boxPart, but each face takes its own texture path and the whole 0..16 UV range, so each
     * face shows its entire crop.
     */
    private fun texturedBoxPart(
        from: FloatArray,
        to: FloatArray,
        faceTextures: Map<String, String>,
        rotationY: Float,
        color: Int? = null,
    ): RenderPart = RenderPart(
        element = LitematicBlockModelElement(
            from = from,
            to = to,
            rotation = null,
            faces = FACE_DIRECTIONS.associateWith { direction ->
                LitematicBlockModelFace(
                    textureAssetPath = faceTextures.getValue(direction),
                    uv = FULL_UV,
                    rotation = 0,
                    cullFace = direction,
                    tintIndex = null,
                )
            },
        ),
        rotationX = 0f,
        rotationY = rotationY,
        uvLock = false,
        colorOverride = color,
    )

    /**
     * Crops are given in texture pixels as x, y, width, height. Side heights match the boxes built
     * in renderParts: 5 for the lid and 10 for the base. Top and bottom crops are 14×14.
     */
    private fun chestFaceTextures(texture: String, lid: Boolean): Map<String, String> = if (lid) {
        mapOf(
            "up" to textureCrop(texture, 14, 0, 14, 14),
            "down" to textureCrop(texture, 28, 0, 14, 14),
            "west" to textureCrop(texture, 0, 14, 14, 5),
            "north" to textureCrop(texture, 14, 14, 14, 5),
            "east" to textureCrop(texture, 28, 14, 14, 5),
            "south" to textureCrop(texture, 42, 14, 14, 5),
        )
    } else {
        mapOf(
            "up" to textureCrop(texture, 14, 19, 14, 14),
            "down" to textureCrop(texture, 28, 19, 14, 14),
            "west" to textureCrop(texture, 0, 33, 14, 10),
            "north" to textureCrop(texture, 14, 33, 14, 10),
            "east" to textureCrop(texture, 28, 33, 14, 10),
            "south" to textureCrop(texture, 42, 33, 14, 10),
        )
    }

    /**
     * Returns whether any face of the part survives culling, even when builder is null. Each
     * face's cullFace is rotated with the part before the neighbour lookup, so a rotated model
     * checks the neighbour its face now points at.
     */
    private fun addElementFaces(
        builder: FloatArrayBuilder?,
        block: LitematicBlock,
        part: RenderPart,
        atlas: TextureAtlas,
        occluding: Set<Position>,
        textured: Boolean,
    ): Boolean {
        var drewAny = false
        part.element.faces.forEach { (faceName, face) ->
            val culledDirection = face.cullFace?.let { rotateDirection(it, part.rotationX, part.rotationY) }
            if (culledDirection != null && neighbor(block, culledDirection) in occluding) return@forEach
            drewAny = true
            if (builder == null) return@forEach

            // The four face corners become two triangles through TRIANGLE_ORDER, giving six
            // vertices per visible face.
            val corners = faceCorners(part.element.from, part.element.to, faceName).map {
                transformPoint(it, part.element.rotation, part.rotationX, part.rotationY, block)
            }
            // Faces without explicit UVs get defaultUv for the element size; the UV corners are
            // then passed with the face rotation to rotatedUvCorners.
            val uv = face.uv ?: defaultUv(part.element.from, part.element.to, faceName)
            val faceUv = rotatedUvCorners(uv, face.rotation)
            // Paths missing from the atlas fall back to the white tile. When meshTextured is
            // false, that is every path.
            val region = atlas.regions[face.textureAssetPath] ?: atlas.regions.getValue(WHITE_TEXTURE)
            val color = faceColor(block, part, face, textured)
            // Shading comes from the face's transformed corners, so rotated parts shade by their
            // final orientation.
            val shade = faceBrightness(corners)
            TRIANGLE_ORDER.forEach { index ->
                val point = corners[index]
                val mapped = region.map(faceUv[index])
                builder.add(
                    point.x,
                    point.y,
                    point.z,
                    mapped.first,
                    mapped.second,
                    color.red * shade,
                    color.green * shade,
                    color.blue * shade,
                    color.alpha,
                )
            }
        }
        return drewAny
    }

    /**
     * Emits the 12 edges of the element's eight transformed corners as line pairs. They are
     * coloured 12% brighter than the block colour, with each channel capped at 1.
     */
    private fun addElementWire(
        builder: FloatArrayBuilder,
        block: LitematicBlock,
        part: RenderPart,
        whiteUv: Pair<Float, Float>,
    ) {
        val corners = elementCorners(part.element.from, part.element.to).map {
            transformPoint(it, part.element.rotation, part.rotationX, part.rotationY, block)
        }
        val wireColor = rgb(block.color, 1.12f)
        WIRE_EDGES.forEach { edge ->
            edge.forEach { index ->
                val point = corners[index]
                builder.add(point.x, point.y, point.z, whiteUv.first, whiteUv.second, wireColor[0], wireColor[1], wireColor[2], 1f)
            }
        }
    }

    /**
     * Colour priority: the part's override first; then the plain block colour when untextured or
     * for redstone wire; then a fixed tint for tinted faces, chosen by texture path; otherwise
     * white, so the texture shows unchanged. Packed 0x3f76e4 becomes red 63/255 ≈ 0.25, green
     * 118/255 ≈ 0.46 and blue 228/255 ≈ 0.89. Alpha always comes from the part.
     */
    private fun faceColor(block: LitematicBlock, part: RenderPart, face: LitematicBlockModelFace, textured: Boolean): VertexColor {
        val id = block.stateName.substringBefore('[').substringAfter(':')
        val texture = face.textureAssetPath
        val packedColor = when {
            part.colorOverride != null -> part.colorOverride
            !textured -> block.color
            id == "redstone_wire" -> block.color
            face.tintIndex != null -> when {
                texture.contains("water_") -> 0x3f76e4
                texture.contains("grass_block_top") ||
                    texture.contains("grass_block_side_overlay") ||
                    texture.contains("short_grass") ||
                    texture.contains("tall_grass") -> 0x7cbd6b
                texture.contains("foliage") ||
                    texture.contains("leaves") ||
                    texture.contains("vine") -> 0x6fbf4a
                else -> 0xffffff
            }
            else -> 0xffffff
        }
        return VertexColor(
            red = ((packedColor shr 16) and 0xff) / 255f,
            green = ((packedColor shr 8) and 0xff) / 255f,
            blue = (packedColor and 0xff) / 255f,
            alpha = part.alpha,
        )
    }

    /**
     * The normal comes from the first three corners, and its sign follows their winding. An upward
     * face scores 0.68 + 0.32 = 1.0, a +z face 0.78, a +x face 0.74, and downward or
     * negative-facing faces 0.68. The result is clamped to 0.58..1.08.
     */
    private fun faceBrightness(corners: List<LitematicVec3>): Float {
        if (corners.size < 3) return 1f
        val normal = ((corners[1] - corners[0]).cross(corners[2] - corners[0])).normalized()
        return (0.68f + maxOf(0f, normal.y) * 0.32f + maxOf(0f, normal.z) * 0.1f + maxOf(0f, normal.x) * 0.06f).coerceIn(0.58f, 1.08f)
    }

    /**
     * White goes first, so it is always index 0 at the top-left. The other paths are sorted, so
     * the same set always gives the same layout. Example: five paths give ceil(√5) = 3 columns and
     * 2 rows, a side of 3 × 18 = 54 before nextPowerOfTwo, and at least 32 after.
     */
    private fun buildTextureAtlas(texturePaths: Set<String>): TextureAtlas {
        val paths = linkedSetOf(WHITE_TEXTURE).apply {
            addAll(texturePaths.sorted())
        }.toList()
        val columns = ceil(sqrt(paths.size.toDouble())).toInt().coerceAtLeast(1)
        val rows = ceil(paths.size / columns.toDouble()).toInt().coerceAtLeast(1)
        val size = nextPowerOfTwo(maxOf(columns, rows) * ATLAS_CELL_SIZE).coerceAtLeast(32)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(0)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = false
        }
        val regions = LinkedHashMap<String, AtlasRegion>()
        paths.forEachIndexed { index, path ->
            val cellX = (index % columns) * ATLAS_CELL_SIZE
            val cellY = (index / columns) * ATLAS_CELL_SIZE
            val left = cellX + ATLAS_PADDING
            val top = cellY + ATLAS_PADDING
            val destination = RectF(left.toFloat(), top.toFloat(), (cellX + ATLAS_CELL_SIZE - ATLAS_PADDING).toFloat(), (cellY + ATLAS_CELL_SIZE - ATLAS_PADDING).toFloat())
            if (path == WHITE_TEXTURE) {
                paint.color = android.graphics.Color.WHITE
                canvas.drawRect(destination, paint)
            } else {
                // Assets that fail to open or decode are drawn as a magenta tile.
                val spec = litematicTextureSpec(path)
                val texture = runCatching {
                    assets.open(spec.assetPath).use(BitmapFactory::decodeStream)
                }.getOrNull()
                if (texture != null) {
                    // A crop is clamped into the bitmap. With no crop, the top-left square of side
                    // min(width, height) is used, so a 16×64 image contributes only its top 16×16.
                    val source = spec.crop?.let { crop ->
                        Rect(
                            crop[0].coerceIn(0, texture.width - 1),
                            crop[1].coerceIn(0, texture.height - 1),
                            (crop[0] + crop[2]).coerceIn(1, texture.width),
                            (crop[1] + crop[3]).coerceIn(1, texture.height),
                        )
                    } ?: texture.let { Rect(0, 0, minOf(it.width, it.height).coerceAtLeast(1), minOf(it.width, it.height).coerceAtLeast(1)) }
                    canvas.drawBitmap(texture, source, destination, paint)
                    // Each source bitmap is recycled right after it is drawn into the atlas.
                    texture.recycle()
                } else {
                    paint.color = android.graphics.Color.MAGENTA
                    canvas.drawRect(destination, paint)
                }
            }
            regions[path] = AtlasRegion(left = left, top = top, atlasSize = size)
        }
        // whiteUv is the middle of the white tile; untextured lines use it so their sample is
        // white.
        return TextureAtlas(bitmap, regions, regions.getValue(WHITE_TEXTURE).map(8f to 8f))
    }

    /**
     * Replaces any previous texture, uploads the atlas with nearest filtering and edge clamping,
     * then recycles the bitmap. The atlas regions stay usable afterward because they store only
     * offsets.
     */
    private fun uploadTexture(atlas: TextureAtlas) {
        if (textureId != 0) GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, atlas.bitmap, 0)
        atlas.bitmap.recycle()
    }

    /**
     * Lines run along x and z at whole-unit positions across the padded bounds. The step keeps the
     * count near 36 per axis: a span of 40 gives step ceil(40 / 36) = 2. y sits 0.02 below the
     * bottom, so lines do not share depth with bottom faces.
     */
    private fun buildGrid(minX: Float, maxX: Float, minY: Float, minZ: Float, maxZ: Float, whiteUv: Pair<Float, Float>): FloatArrayBuilder {
        val builder = FloatArrayBuilder(2048)
        val span = maxOf(maxX - minX, maxZ - minZ)
        val step = maxOf(1, ceil(span / 36f).toInt())
        val y = minY - 0.02f
        var x = floor(minX).toInt()
        while (x <= ceil(maxX).toInt()) {
            addGridVertex(builder, x.toFloat(), y, minZ, whiteUv)
            addGridVertex(builder, x.toFloat(), y, maxZ, whiteUv)
            x += step
        }
        var z = floor(minZ).toInt()
        while (z <= ceil(maxZ).toInt()) {
            addGridVertex(builder, minX, y, z.toFloat(), whiteUv)
            addGridVertex(builder, maxX, y, z.toFloat(), whiteUv)
            z += step
        }
        return builder
    }

    private fun addGridVertex(builder: FloatArrayBuilder, x: Float, y: Float, z: Float, uv: Pair<Float, Float>) {
        builder.add(x, y, z, uv.first, uv.second, 0.22f, 0.42f, 0.58f, 1f)
    }

    /**
     * Any unknown direction string falls through to north, z - 1.
     */
    private fun neighbor(block: LitematicBlock, direction: String): Position = when (direction) {
        "up" -> Position(block.x, block.y + 1, block.z)
        "down" -> Position(block.x, block.y - 1, block.z)
        "east" -> Position(block.x + 1, block.y, block.z)
        "south" -> Position(block.x, block.y, block.z + 1)
        "west" -> Position(block.x - 1, block.y, block.z)
        else -> Position(block.x, block.y, block.z - 1)
    }

    /**
     * A full cube is unrotated, with from ≈ (0,0,0) and to ≈ (16,16,16) within 0.001.
     */
    private fun isFullCube(part: RenderPart): Boolean = part.element.rotation == null &&
        part.element.from.all { kotlin.math.abs(it) < 0.001f } &&
        part.element.to.all { kotlin.math.abs(it - 16f) < 0.001f }

    /**
     * Bracketed properties and the namespace are stripped, so "minecraft:oak_slab[type=top]" is
     * matched as oak_slab and counts as non-solid by its _slab suffix.
     */
    private fun isTransparentOrNonSolidState(stateName: String): Boolean {
        val id = stateName.substringBefore('[').substringAfter(':')
        if (id in TRANSPARENT_BLOCKS) return true
        return NON_SOLID_SUFFIXES.any { id.endsWith(it) }
    }

    private fun rgb(color: Int, multiplier: Float): FloatArray = floatArrayOf(
        (((color shr 16) and 0xff) / 255f * multiplier).coerceAtMost(1f),
        (((color shr 8) and 0xff) / 255f * multiplier).coerceAtMost(1f),
        ((color and 0xff) / 255f * multiplier).coerceAtMost(1f),
    )

    /**
     * Links the two shaders and throws IllegalStateException with the driver log if linking fails.
     * After a successful link the shaders are flagged for deletion and are freed together with the
     * program.
     */
    private fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vertex = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        val fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        return GLES20.glCreateProgram().also { id ->
            GLES20.glAttachShader(id, vertex)
            GLES20.glAttachShader(id, fragment)
            GLES20.glLinkProgram(id)
            val status = IntArray(1)
            GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0)
            if (status[0] == 0) {
                val info = GLES20.glGetProgramInfoLog(id)
                GLES20.glDeleteProgram(id)
                error("OpenGL program link failed: $info")
            }
            GLES20.glDeleteShader(vertex)
            GLES20.glDeleteShader(fragment)
        }
    }

    /**
     * On compile failure, deletes the shader and throws IllegalStateException with the info log.
     */
    private fun compileShader(type: Int, source: String): Int {
        return GLES20.glCreateShader(type).also { shader ->
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                val info = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                error("OpenGL shader compile failed: $info")
            }
        }
    }

    /**
     * Integer block coordinates, used as hash-set keys for occlusion lookups.
     */
    private data class Position(val x: Int, val y: Int, val z: Int)
    /**
     * One box of a block: its element in 0..16 model units, whole-part rotations in degrees, an
     * optional packed RGB override and an alpha applied to every vertex.
     */
    private data class RenderPart(
        val element: LitematicBlockModelElement,
        val rotationX: Float,
        val rotationY: Float,
        val uvLock: Boolean,
        val colorOverride: Int? = null,
        val alpha: Float = 1f,
    )
    private data class VertexColor(val red: Float, val green: Float, val blue: Float, val alpha: Float)
    private data class AtlasRegion(val left: Int, val top: Int, val atlasSize: Int) {
        /**
         * Maps 0..16 UVs onto texel centres: uv 0 lands at left + 0.5 and uv 16 at left + 15.5, so
         * sampling never reaches the padding. Example: uv 8 with left 1 in a 64-pixel atlas gives
         * (1 + 0.5 + 7.5) / 64 = 0.140625.
         */
        fun map(uv: Pair<Float, Float>): Pair<Float, Float> {
            val s = (left.toFloat() + 0.5f + (uv.first / 16f).coerceIn(0f, 1f) * (ATLAS_TILE_SIZE - 1f)) / atlasSize
            val t = (top.toFloat() + 0.5f + (uv.second / 16f).coerceIn(0f, 1f) * (ATLAS_TILE_SIZE - 1f)) / atlasSize
            return s to t
        }
    }
    private data class TextureAtlas(val bitmap: Bitmap, val regions: Map<String, AtlasRegion>, val whiteUv: Pair<Float, Float>)
    internal data class GeometryBuffer(val data: FloatBuffer, val vertexCount: Int)

    private companion object {
        private const val FLOATS_PER_VERTEX = 9
        private const val STRIDE_BYTES = FLOATS_PER_VERTEX * 4
        private const val ATLAS_CELL_SIZE = 18
        private const val ATLAS_PADDING = 1
        private const val ATLAS_TILE_SIZE = 16
        private const val DETAILED_TEXTURE_BLOCK_LIMIT = 40_000
        /**
         * 2^20 = 1,048,576 floats per chunk, about 116,508 vertices.
         */
        private const val GEOMETRY_CHUNK_FLOAT_CAPACITY = 1 shl 20
        private const val GEOMETRY_CHUNK_FLUSH_FLOATS = GEOMETRY_CHUNK_FLOAT_CAPACITY - 512
        private const val WHITE_TEXTURE = "__white__"
        private const val OAK_TEXTURE = "minecraft/materials/block/oak_planks.png"
        private const val BANNER_TEXTURE = "minecraft/materials/entity/banner/banner_base.png"
        private val FULL_FROM = floatArrayOf(0f, 0f, 0f)
        private val FULL_TO = floatArrayOf(16f, 16f, 16f)
        private val FULL_UV = floatArrayOf(0f, 0f, 16f, 16f)
        /**
         * Face order used for every generated box.
         */
        private val FACE_DIRECTIONS = listOf("east", "west", "up", "down", "south", "north")
        /**
         * Quad corners 0-1-2-3 split into the triangles 0-1-2 and 0-2-3.
         */
        private val TRIANGLE_ORDER = intArrayOf(0, 1, 2, 0, 2, 3)
        private val WIRE_EDGES = arrayOf(
            intArrayOf(0, 1), intArrayOf(0, 2), intArrayOf(0, 4),
            intArrayOf(7, 6), intArrayOf(7, 5), intArrayOf(7, 3),
            intArrayOf(1, 3), intArrayOf(1, 5), intArrayOf(2, 3),
            intArrayOf(2, 6), intArrayOf(4, 5), intArrayOf(4, 6),
        )
        /**
         * These ids produce no geometry at all. The next two lists only stop a state from hiding
         * its neighbours' faces.
         */
        private val INVISIBLE_BLOCKS = setOf(
            "air", "cave_air", "void_air", "light", "barrier", "structure_void",
            "end_portal", "end_gateway", "moving_piston",
        )
        private val TRANSPARENT_BLOCKS = setOf(
            "air", "cave_air", "void_air", "water", "lava", "glass", "tinted_glass", "ice",
            "packed_ice", "blue_ice", "slime_block", "honey_block", "ladder", "vine",
            "twisting_vines", "weeping_vines", "torch", "soul_torch", "lantern",
            "soul_lantern", "chain", "flower_pot", "redstone_wire", "lever", "tripwire",
            "tripwire_hook", "scaffolding",
        )
        private val NON_SOLID_SUFFIXES = listOf(
            "_glass", "_glass_pane", "_leaves", "_slab", "_stairs", "_fence",
            "_fence_gate", "_wall", "_door", "_trapdoor", "_button", "_pressure_plate",
            "_rail", "_sign", "_banner", "_bed", "_carpet", "_torch", "_sapling",
            "_flower", "_mushroom", "_roots", "_grass", "_fern", "_crop", "_stem",
            "_plant", "_coral", "_fan", "_candle", "_head", "_skull", "_pane",
        )

        private const val VERTEX_SHADER = """
            uniform mat4 uMvp;
            attribute vec3 aPosition;
            attribute vec2 aTextureCoordinate;
            attribute vec4 aColor;
            varying vec2 vTextureCoordinate;
            varying vec4 vColor;
            void main() {
                gl_Position = uMvp * vec4(aPosition, 1.0);
                vTextureCoordinate = aTextureCoordinate;
                vColor = aColor;
            }
        """

        /**
         * With uUseTexture 0 the mix yields the plain vertex colour; with 1 the texel is
         * multiplied by it. Fragments under 0.08 alpha are discarded, so clear texture pixels
         * write no depth.
         */
        private const val FRAGMENT_SHADER = """
            precision mediump float;
            uniform sampler2D uTexture;
            uniform float uUseTexture;
            varying vec2 vTextureCoordinate;
            varying vec4 vColor;
            void main() {
                vec4 sampled = mix(vec4(1.0), texture2D(uTexture, vTextureCoordinate), uUseTexture) * vColor;
                if (sampled.a < 0.08) discard;
                gl_FragColor = sampled;
            }
        """
    }
}
