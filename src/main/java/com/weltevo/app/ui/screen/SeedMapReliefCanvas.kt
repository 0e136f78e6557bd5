/*
 * Shows a seed map as a 3D relief and scatters seeded 3D decorations over it.
 * NativeSeedMapReliefCanvas hosts a SeedMapReliefSurfaceView, passes it the render, seed, marker
 * points and camera state, and draws marker icons on a Compose Canvas at the screen projections
 * the surface reports back. The surface view's pause and resume follow the lifecycle of the
 * hosting view. buildDecorations reads the render's heights and biome ids, picks cells with a hash
 * of the seed and the cell coordinates, and emits triangles through the shape helpers into a
 * ReliefVertexBuilder. The remaining helpers do colour conversion, height mapping and shader
 * compiling, and these need a current GL context.
 */
package com.weltevo.app.ui.screen

import android.graphics.Color as AndroidColor
import android.graphics.Paint
import android.opengl.GLES20
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.weltevo.app.data.SeedMapPoint
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import kotlin.comparisons.maxOf
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

internal const val RELIEF_GRID_CELLS = 144

/**
 * Heights equal to this value map to relief height 0, and finiteHeight puts it in place of NaN or
 * infinite heights.
 */
private const val SEA_LEVEL = 63.0f
/**
 * Scales height above or below SEA_LEVEL into relief units, so 10 height units become 3.4 units.
 */
private const val RELIEF_HEIGHT_SCALE = 0.34f
private const val MIN_RELIEF_ZOOM = 0.72f
private const val MAX_RELIEF_ZOOM = 3.8f
private const val MIN_RELIEF_PITCH = 13f
private const val MAX_RELIEF_PITCH = 60f
/**
 * Caps the marker list after it is built, so when the limit is hit the strongholds at the end of
 * the list are dropped first.
 */
private const val MAX_RELIEF_MARKERS = 90
/**
 * Upper bound on placed decorations per build, checked in both loops of buildDecorations.
 */
private const val MAX_RELIEF_DECORATIONS = 360
/**
 * Decorations are only tried on cells whose world quart X and Z are both multiples of this step.
 */
private const val RELIEF_DECORATION_STEP = 3
private const val PICK_STEPS = 320
private const val STRIDE_BYTES = 40
private const val FLOATS_PER_VERTEX = 10
private const val DEFAULT_TERRAIN_COLOR = 0xFF687D6D.toInt()
private const val VERTEX_SHADER = """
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

private const val FRAGMENT_SHADER = """
    precision mediump float;
    varying vec4 vColor;
    varying float vLight;
    void main() {
        gl_FragColor = vec4(vColor.rgb * vLight, vColor.a);
    }
"""

@Composable
internal fun NativeSeedMapReliefCanvas(
    render: SeedMapRender,
    seed: Long,
    cameraState: ReliefCameraState,
    structurePoints: List<SeedMapPoint>,
    point: SeedMapPoint?,
    strongholds: List<SeedMapPoint>,
    structureImages: Map<Int, ImageBitmap>,
    pointImage: ImageBitmap?,
    strongholdImage: ImageBitmap?,
    showLabels: Boolean,
    onCameraStateChange: (ReliefCameraState) -> Unit,
    onSelectedCoordinate: (SelectedCoordinate) -> Unit,
) {
    // Structure points are kept only when structureImages has an image for their type, then the
    // selected point, then the strongholds if a stronghold image exists. Because the list is
    // remembered on these inputs, it is only rebuilt when one of them changes.
    val markers = remember(point, structurePoints, strongholds, structureImages, pointImage, strongholdImage) {
        buildList {
            structurePoints.forEach { marker ->
                structureImages[marker.type]?.let { image ->
                    add(ReliefMarkerEntry(ReliefMarkerKey(marker.type, marker.x, marker.z), marker, image))
                }
            }
            if (point != null && pointImage != null) {
                add(ReliefMarkerEntry(ReliefMarkerKey(point.type, point.x, point.z), point, pointImage))
            }
            if (strongholdImage != null) {
                strongholds.forEach { marker ->
                    add(ReliefMarkerEntry(ReliefMarkerKey(marker.type, marker.x, marker.z), marker, strongholdImage))
                }
            }
        }.take(MAX_RELIEF_MARKERS)
    }
    // associateBy keeps the last entry for a key, so two markers with the same type and
    // coordinates resolve to the later one.
    val entriesByKey = remember(markers) { markers.associateBy { it.key } }
    // Filled by the surface's projection callback. Reading it inside the Canvas makes each new
    // projection list redraw the overlay.
    val markerState = remember { mutableStateOf<List<ReliefMarkerProjection>>(emptyList()) }
    // Held in state so the DisposableEffect keyed on it runs again once the AndroidView factory
    // has created the surface.
    var view by remember { mutableStateOf<SeedMapReliefSurfaceView?>(null) }
    val localView = LocalView.current
    val lifecycleOwner = localView.findViewTreeLifecycleOwner()
    val paint = remember {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = AndroidColor.WHITE
            textSize = 24f
            setShadowLayer(4f, 0f, 1f, AndroidColor.BLACK)
        }
    }

    // Forwards ON_RESUME and ON_PAUSE to the surface. On the first run the view is still null, so
    // only the rerun after creation has any effect. The surface is also resumed at once if the
    // lifecycle is already resumed, and it is paused on dispose.
    DisposableEffect(lifecycleOwner, view) {
        val surfaceView = view
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> surfaceView?.onResume()
                Lifecycle.Event.ON_PAUSE -> surfaceView?.onPause()
                else -> Unit
            }
        }
        lifecycleOwner?.lifecycle?.addObserver(observer)
        lifecycleOwner?.lifecycle?.let { lifecycle ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) surfaceView?.onResume()
        }
        onDispose {
            lifecycleOwner?.lifecycle?.removeObserver(observer)
            surfaceView?.onPause()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // update runs again when the values it reads change. It reassigns the callbacks each time
        // so the surface always calls the latest lambdas, and it submits the data before applying
        // the camera state.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                SeedMapReliefSurfaceView(context).also { view = it }
            },
            update = { surface ->
                surface.onCameraStateChanged = onCameraStateChange
                surface.onSelectedCoordinate = onSelectedCoordinate
                surface.onProjectionsChanged = { markerState.value = it }
                surface.submit(render, seed, markers.map { it.point })
                surface.setCameraState(cameraState)
            },
        )
        // Projections with larger depth are drawn first, so those with smaller depth paint over
        // them.
        Canvas(modifier = Modifier.fillMaxSize()) {
            val iconSize = 28.dp.toPx().roundToInt()
            markerState.value
                .sortedByDescending { it.depth }
                .forEach { projection ->
                    val entry = entriesByKey[projection.key] ?: return@forEach
                    // Anchors the icon bottom-centre on the projected point. With a 56 px icon at
                    // point (100, 200), left is 72 and top is 144.
                    val left = projection.x.roundToInt() - iconSize / 2
                    val top = projection.y.roundToInt() - iconSize
                    drawImage(
                        image = entry.image,
                        dstOffset = IntOffset(left, top),
                        dstSize = IntSize(iconSize, iconSize),
                        filterQuality = FilterQuality.None,
                    )
                    // The label starts at the icon's left edge, with its baseline 22 px below the
                    // icon's bottom.
                    if (showLabels) {
                        drawContext.canvas.nativeCanvas.drawText(
                            "${entry.point.x}, ${entry.point.z}",
                            left.toFloat(),
                            (top + iconSize + 22).toFloat(),
                            paint,
                        )
                    }
                }
        }
    }
}

/** Scatters trees, plants, rocks and ice spikes over the relief grid, seeded per cell. */
internal fun buildDecorations(render: SeedMapRender, seed: Long): ReliefVertexBuilder {
    val builder = ReliefVertexBuilder(345600)
    // With no height data the builder is returned empty.
    val heights = render.heights ?: return builder
    // Centres the grid on the origin. With 144 cells the centre is 71.5, so cell 0 sits at -71.5.
    val center = (render.cellCount - 1) * 0.5f
    val seedHash = hashSeed(seed)
    var placed = 0
    // Border rows and columns are skipped because the slope check reads all four neighbours, and
    // index ±1 and ±cellCount must stay inside the grid.
    for (z in 1 until render.cellCount - 1) {
        if (placed >= MAX_RELIEF_DECORATIONS) break
        val quartZ = render.startQuartZ + z
        // Alignment uses world quart coordinates, not grid indices, so the same cells stay chosen
        // when the render's start moves.
        if (positiveModulo(quartZ, RELIEF_DECORATION_STEP) != 0) continue
        for (x in 1 until render.cellCount - 1) {
            if (placed >= MAX_RELIEF_DECORATIONS) break
            val quartX = render.startQuartX + x
            if (positiveModulo(quartX, RELIEF_DECORATION_STEP) != 0) continue
            val index = z * render.cellCount + x
            // A missing biome id becomes -1. It and any biome without a mapping place nothing.
            val kind = RELIEF_DECORATION_BY_BIOME[render.biomeIds.getOrElse(index) { -1 }] ?: continue
            // Tree kinds take their density from TREE_STYLES and the rest from
            // OTHER_DECORATION_DENSITIES. A kind found in neither gets 0.
            val density = TREE_STYLES[kind]?.density ?: OTHER_DECORATION_DENSITIES[kind] ?: 0f
            // Each placement property uses its own salt (11, 29, 47, 71, 97, 131), so the values
            // for one cell are drawn separately but repeat for the same seed and cell.
            if (hashCell(seedHash, quartX, quartZ, 11) > density) continue
            val elevation = finiteHeight(heights[index])
            // Every kind except Mangrove needs an elevation above SEA_LEVEL + 1, which is 64.
            if (kind != DecorationKind.Mangrove && elevation <= SEA_LEVEL + 1f) continue
            // The steepness is the largest absolute height difference to the four direct
            // neighbours.
            val maxSlope = maxOf(
                kotlin.math.abs(elevation - finiteHeight(heights[index - 1])),
                kotlin.math.abs(elevation - finiteHeight(heights[index + 1])),
                kotlin.math.abs(elevation - finiteHeight(heights[index - render.cellCount])),
                kotlin.math.abs(elevation - finiteHeight(heights[index + render.cellCount])),
            )
            // Rock and Ice allow a difference of up to 24, and all other kinds up to 12.
            if (maxSlope > if (kind == DecorationKind.Rock || kind == DecorationKind.Ice) 24f else 12f) continue
            addDecoration(
                output = builder,
                kind = kind,
                placement = DecorationPlacement(
                    x = x - center + (hashCell(seedHash, quartX, quartZ, 29) - 0.5f) * 1.8f,
                    y = reliefHeight(elevation) + 0.03f,
                    z = z - center + (hashCell(seedHash, quartX, quartZ, 47) - 0.5f) * 1.8f,
                    rotation = hashCell(seedHash, quartX, quartZ, 71) * PI.toFloat() * 2f,
                    scale = 0.82f + hashCell(seedHash, quartX, quartZ, 97) * 0.42f,
                    variant = hashCell(seedHash, quartX, quartZ, 131),
                ),
            )
            placed++
        }
    }
    return builder
}

private fun addDecoration(output: ReliefVertexBuilder, kind: DecorationKind, placement: DecorationPlacement) {
    // Kinds with a TreeStyle get a trunk and a crown. Any other kind falls through to the when
    // below.
    val tree = TREE_STYLES[kind]
    if (tree != null) {
        val height = tree.height * placement.scale
        val trunkRadius = if (kind == DecorationKind.DarkOak) 0.34f else 0.26f
        // The trunk is a six-sided cylinder as tall as the scaled tree height, and DarkOak gets a
        // thicker radius.
        addCylinder(output, placement.x, placement.y, placement.z, trunkRadius * placement.scale, height, 6, tree.trunk)
        when (tree.crown) {
            // A cone crown is two stacked cones, at 43% and 75% of the trunk height, with the
            // upper one at 72% of the width.
            CrownShape.Cone -> {
                addCone(output, placement.x, placement.y + height * 0.43f, placement.z, tree.width * placement.scale, 1.7f * placement.scale, 7, tree.foliage)
                addCone(output, placement.x, placement.y + height * 0.75f, placement.z, tree.width * 0.72f * placement.scale, 1.35f * placement.scale, 7, tree.foliage)
            }
            else -> {
                // Flat crowns are squashed to 0.55 of the width vertically and pushed a quarter of
                // the scale along the rotation. Round crowns use 0.9 and stay centred.
                val vertical = if (tree.crown == CrownShape.Flat) 0.55f else 0.9f
                val forwardOffset = if (tree.crown == CrownShape.Flat) placement.scale * 0.25f else 0f
                addOctahedron(
                    output,
                    placement.x + cos(placement.rotation) * forwardOffset,
                    placement.y + height,
                    placement.z + sin(placement.rotation) * forwardOffset,
                    tree.width * placement.scale,
                    tree.width * vertical * placement.scale,
                    tree.width * placement.scale,
                    placement.rotation,
                    tree.foliage,
                )
                // A smaller second octahedron sits 0.48 × scale to one side, with the side picked
                // by variant. It is raised 0.45 × scale and turned a further 0.4 rad so the two
                // shapes do not line up.
                val side = if (placement.variant > 0.5f) 1f else -1f
                addOctahedron(
                    output,
                    placement.x + cos(placement.rotation) * 0.48f * side * placement.scale,
                    placement.y + height + 0.45f * placement.scale,
                    placement.z + sin(placement.rotation) * 0.48f * side * placement.scale,
                    tree.width * 0.66f * placement.scale,
                    tree.width * 0.55f * placement.scale,
                    tree.width * 0.66f * placement.scale,
                    placement.rotation + 0.4f,
                    tree.foliage,
                )
            }
        }
        return
    }
    when (kind) {
        DecorationKind.Bamboo -> {
            // Bamboo height runs from 2.8 to 4.6 times the scale, while the stalk radius and leaf
            // size are not scaled.
            val height = (2.8f + placement.variant * 1.8f) * placement.scale
            addCylinder(output, placement.x, placement.y, placement.z, 0.16f, height, 5, 0x5F9F3B)
            addOctahedron(output, placement.x, placement.y + height * 0.82f, placement.z, 0.56f, 0.42f, 0.56f, placement.rotation, 0x70AD48)
        }
        DecorationKind.Cactus -> {
            val height = (1.5f + placement.variant * 1.4f) * placement.scale
            // addBox takes a centre, so the box is centred at half its height to put its base on
            // the ground.
            addBox(output, placement.x, placement.y + height * 0.5f, placement.z, 0.46f, height, 0.46f, placement.rotation, 0x4D9B4B)
            // An arm appears when variant is above 0.45, on one side for variants above 0.7 and on
            // the other side otherwise.
            if (placement.variant > 0.45f) {
                val side = if (placement.variant > 0.7f) 1f else -1f
                addBox(output, placement.x + cos(placement.rotation) * 0.38f * side, placement.y + 1.05f * placement.scale, placement.z + sin(placement.rotation) * 0.38f * side, 0.65f, 0.30f, 0.28f, placement.rotation, 0x58A750)
            }
        }
        DecorationKind.Mushroom -> {
            val height = (0.55f + placement.variant * 0.75f) * placement.scale
            addCylinder(output, placement.x, placement.y, placement.z, 0.14f, height, 7, 0xE8DEC8)
            // The cap base is 0.08 below the stem top so the two shapes overlap.
            addCone(output, placement.x, placement.y + height - 0.08f, placement.z, 0.72f * placement.scale, 0.42f * placement.scale, 8, 0xB43E35)
        }
        DecorationKind.Rock -> {
            addOctahedron(output, placement.x, placement.y + 0.34f * placement.scale, placement.z, 0.72f * placement.scale, 0.48f * placement.scale, 0.62f * placement.scale, placement.rotation, 0x797D7F)
        }
        DecorationKind.Ice -> {
            val height = (1.8f + placement.variant * 2.6f) * placement.scale
            addCone(output, placement.x, placement.y, placement.z, 0.75f * placement.scale, height, 5, 0xB7E7F3)
        }
        else -> Unit
    }
}

/**
 * Each segment emits a wall quad as two triangles with radial normals at both edges, which makes
 * the sides shade smoothly, plus one bottom and one top cap triangle. That is 12 vertices per
 * side, so 6 sides give 72 vertices.
 */
private fun addCylinder(
    output: ReliefVertexBuilder,
    centerX: Float,
    baseY: Float,
    centerZ: Float,
    radius: Float,
    height: Float,
    sides: Int,
    color: Int,
) {
    val rgba = color.toRgba()
    val step = (Math.PI * 2.0 / sides).toFloat()
    for (index in 0 until sides) {
        val startAngle = index * step
        val endAngle = (index + 1) * step
        val a = ReliefVec3(centerX + cos(startAngle) * radius, baseY, centerZ + sin(startAngle) * radius)
        val b = ReliefVec3(centerX + cos(endAngle) * radius, baseY, centerZ + sin(endAngle) * radius)
        val topA = ReliefVec3(a.x, baseY + height, a.z)
        val topB = ReliefVec3(b.x, baseY + height, b.z)
        val normalA = normalize(ReliefVec3(cos(startAngle), 0f, sin(startAngle)))
        val normalB = normalize(ReliefVec3(cos(endAngle), 0f, sin(endAngle)))
        output.addVertex(a, normalA, rgba)
        output.addVertex(b, normalB, rgba)
        output.addVertex(topB, normalB, rgba)
        output.addVertex(a, normalA, rgba)
        output.addVertex(topB, normalB, rgba)
        output.addVertex(topA, normalA, rgba)
        addTriangle(output, ReliefVec3(centerX, baseY, centerZ), b, a, rgba)
        addTriangle(output, ReliefVec3(centerX, baseY + height, centerZ), topA, topB, rgba)
    }
}

/**
 * Each segment adds a side triangle to the apex and a base triangle, both with flat normals from
 * addTriangle, so 7 sides give 42 vertices.
 */
private fun addCone(
    output: ReliefVertexBuilder,
    centerX: Float,
    baseY: Float,
    centerZ: Float,
    radius: Float,
    height: Float,
    sides: Int,
    color: Int,
) {
    val rgba = color.toRgba()
    val apex = ReliefVec3(centerX, baseY + height, centerZ)
    val step = (Math.PI * 2.0 / sides).toFloat()
    for (index in 0 until sides) {
        val start = index * step
        val end = (index + 1) * step
        val a = ReliefVec3(centerX + cos(start) * radius, baseY, centerZ + sin(start) * radius)
        val b = ReliefVec3(centerX + cos(end) * radius, baseY, centerZ + sin(end) * radius)
        addTriangle(output, a, b, apex, rgba)
        addTriangle(output, ReliefVec3(centerX, baseY, centerZ), b, a, rgba)
    }
}

/**
 * Corners 0–3 lie on the -depth face and 4–7 on the +depth face. The six faces each split into two
 * triangles, for 36 vertices in total.
 */
private fun addBox(
    output: ReliefVertexBuilder,
    centerX: Float,
    centerY: Float,
    centerZ: Float,
    width: Float,
    height: Float,
    depth: Float,
    yaw: Float,
    color: Int,
) {
    val halfWidth = width * 0.5f
    val halfHeight = height * 0.5f
    val halfDepth = depth * 0.5f
    // Rotates about the vertical axis by yaw: x' = x·cos + z·sin and z' = -x·sin + z·cos, then
    // adds the centre.
    fun rotated(x: Float, y: Float, z: Float) = ReliefVec3(
        centerX + x * cos(yaw) + z * sin(yaw),
        centerY + y,
        centerZ - x * sin(yaw) + z * cos(yaw),
    )
    val p = arrayOf(
        rotated(-halfWidth, -halfHeight, -halfDepth), rotated(halfWidth, -halfHeight, -halfDepth),
        rotated(halfWidth, halfHeight, -halfDepth), rotated(-halfWidth, halfHeight, -halfDepth),
        rotated(-halfWidth, -halfHeight, halfDepth), rotated(halfWidth, -halfHeight, halfDepth),
        rotated(halfWidth, halfHeight, halfDepth), rotated(-halfWidth, halfHeight, halfDepth),
    )
    val faces = arrayOf(
        intArrayOf(0, 1, 2, 3), intArrayOf(5, 4, 7, 6), intArrayOf(4, 0, 3, 7),
        intArrayOf(1, 5, 6, 2), intArrayOf(3, 2, 6, 7), intArrayOf(4, 5, 1, 0),
    )
    val rgba = color.toRgba()
    faces.forEach { face ->
        addTriangle(output, p[face[0]], p[face[1]], p[face[2]], rgba)
        addTriangle(output, p[face[0]], p[face[2]], p[face[3]], rgba)
    }
}

/**
 * Four equator points joined to a top and a bottom apex give 8 triangles, or 24 vertices,
 * stretched by separate radii per axis.
 */
private fun addOctahedron(
    output: ReliefVertexBuilder,
    centerX: Float,
    centerY: Float,
    centerZ: Float,
    radiusX: Float,
    radiusY: Float,
    radiusZ: Float,
    yaw: Float,
    color: Int,
) {
    fun rotated(x: Float, y: Float, z: Float) = ReliefVec3(
        centerX + x * cos(yaw) + z * sin(yaw),
        centerY + y,
        centerZ - x * sin(yaw) + z * cos(yaw),
    )
    val top = rotated(0f, radiusY, 0f)
    val bottom = rotated(0f, -radiusY, 0f)
    val vertices = arrayOf(
        rotated(radiusX, 0f, 0f), rotated(0f, 0f, radiusZ),
        rotated(-radiusX, 0f, 0f), rotated(0f, 0f, -radiusZ),
    )
    val rgba = color.toRgba()
    for (index in vertices.indices) {
        val next = vertices[(index + 1) % vertices.size]
        addTriangle(output, top, vertices[index], next, rgba)
        addTriangle(output, bottom, next, vertices[index], rgba)
    }
}

/**
 * Splits the quad along the a–c diagonal into two triangles that share the normal given by the
 * caller.
 */
internal fun addQuad(output: ReliefVertexBuilder, a: ReliefVec3, b: ReliefVec3, c: ReliefVec3, d: ReliefVec3, normal: ReliefVec3, color: Rgba) {
    output.addVertex(a, normal, color)
    output.addVertex(b, normal, color)
    output.addVertex(c, normal, color)
    output.addVertex(a, normal, color)
    output.addVertex(c, normal, color)
    output.addVertex(d, normal, color)
}

/**
 * The flat normal comes from the cross product of the two edges from a, so the winding order sets
 * which way it points.
 */
private fun addTriangle(output: ReliefVertexBuilder, a: ReliefVec3, b: ReliefVec3, c: ReliefVec3, color: Rgba) {
    val normal = normalize(cross(b - a, c - a))
    output.addVertex(a, normal, color)
    output.addVertex(b, normal, color)
    output.addVertex(c, normal, color)
}

/**
 * Allocates a direct buffer in native byte order, as buffers handed to OpenGL ES need to be. The
 * position is reset to 0 after the copy so reads start at the first element.
 */
internal fun ShortArray.toShortBuffer(): ShortBuffer =
    ByteBuffer.allocateDirect(size * Short.SIZE_BYTES).order(ByteOrder.nativeOrder()).asShortBuffer().apply {
        put(this@toShortBuffer)
        position(0)
    }

private fun cross(a: ReliefVec3, b: ReliefVec3): ReliefVec3 = ReliefVec3(
    a.y * b.z - a.z * b.y,
    a.z * b.x - a.x * b.z,
    a.x * b.y - a.y * b.x,
)

internal fun normalize(value: ReliefVec3): ReliefVec3 {
    val length = sqrt(value.x * value.x + value.y * value.y + value.z * value.z)
    // Near-zero vectors, such as the normal of a degenerate triangle, get an up vector instead of
    // dividing by almost zero.
    if (length <= 0.0001f) return ReliefVec3(0f, 1f, 0f)
    return ReliefVec3(value.x / length, value.y / length, value.z / length)
}

internal fun finiteHeight(value: Float): Float = if (value.isInfinite() || value.isNaN()) SEA_LEVEL else value

/**
 * For example, a height of 100 becomes (100 - 63) × 0.34 = 12.58. A non-finite height becomes 0.
 */
internal fun reliefHeight(value: Float): Float = (finiteHeight(value) - SEA_LEVEL) * RELIEF_HEIGHT_SCALE

internal fun tintedBiomeColor(color: Int, elevation: Float): Rgba {
    // Shifts every channel by up to -16 or +20, depending on elevation. Elevation 163 gives a
    // delta of 18, and the cap of 20 is reached above about 174.1.
    val delta = ((elevation - SEA_LEVEL) * 0.18f).coerceIn(-16f, 20f)
    return Rgba(
        ((color shr 16 and 0xFF) + delta).coerceIn(0f, 255f) / 255f,
        ((color shr 8 and 0xFF) + delta).coerceIn(0f, 255f) / 255f,
        ((color and 0xFF) + delta).coerceIn(0f, 255f) / 255f,
    )
}

/**
 * Reads only the low 24 bits as RGB, so any top byte is ignored, and the alpha comes from the
 * parameter.
 */
private fun Int.toRgba(alpha: Float = 1f): Rgba = Rgba(
    (this shr 16 and 0xFF) / 255f,
    (this shr 8 and 0xFF) / 255f,
    (this and 0xFF) / 255f,
    alpha,
)

/** FNV-1a hash over the decimal digits of the seed. */
private fun hashSeed(seed: Long): Int {
    // Works on the characters of the seed's decimal string, including a leading minus sign, and
    // Int multiplication wraps on overflow.
    var hash = 0x811C9DC5.toInt()
    seed.toString().forEach { character -> hash = (hash xor character.code) * 0x01000193 }
    return hash
}

/** Deterministic pseudo-random value in [0, 1] for a grid cell and salt. */
private fun hashCell(seedHash: Int, x: Int, z: Int, salt: Int): Float {
    // Multiplies the coordinates by different odd constants before the xor-shift and multiply
    // mixing rounds, so neighbouring cells give unrelated values.
    var hash = seedHash xor (x * 0x1F123BB5) xor (z * 0x5F356495) xor salt
    hash = hash xor (hash ushr 15)
    hash *= 0x2C1B3C6D
    hash = hash xor (hash ushr 12)
    hash *= 0x297A2D39
    hash = hash xor (hash ushr 15)
    // Reading the bits as unsigned and dividing by UInt.MAX_VALUE maps the result into [0, 1].
    return (hash.toUInt().toDouble() / UInt.MAX_VALUE.toDouble()).toFloat()
}

/**
 * Keeps the result non-negative for negative values. For -4 and 3, -4 % 3 is -1, plus 3 gives 2,
 * and 2 % 3 is 2.
 */
private fun positiveModulo(value: Int, divisor: Int): Int = ((value % divisor) + divisor) % divisor

internal fun createProgram(vertexSource: String, fragmentSource: String): Int {
    val vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource)
    val fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
    val program = GLES20.glCreateProgram()
    GLES20.glAttachShader(program, vertexShader)
    GLES20.glAttachShader(program, fragmentShader)
    GLES20.glLinkProgram(program)
    val linked = IntArray(1)
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0)
    // The shaders can be deleted once attached and linked, since GL only frees them when they are
    // detached from the program.
    GLES20.glDeleteShader(vertexShader)
    GLES20.glDeleteShader(fragmentShader)
    // Throws IllegalStateException with the link log when linking fails.
    check(linked[0] == GLES20.GL_TRUE) { "OpenGL program link failed: ${GLES20.glGetProgramInfoLog(program)}" }
    return program
}

private fun compileShader(type: Int, source: String): Int {
    val shader = GLES20.glCreateShader(type)
    GLES20.glShaderSource(shader, source)
    GLES20.glCompileShader(shader)
    val compiled = IntArray(1)
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
    // Throws IllegalStateException with the compile log, so createProgram stops before creating a
    // program.
    check(compiled[0] == GLES20.GL_TRUE) { "OpenGL shader compile failed: ${GLES20.glGetShaderInfoLog(shader)}" }
    return shader
}

/**
 * Biome ids that are not listed here get no decoration. Each id appears in only one list.
 */
private val RELIEF_DECORATION_BY_BIOME: Map<Int, DecorationKind> = buildMap {
    listOf(4, 18, 34, 51, 53, 132).forEach { put(it, DecorationKind.Oak) }
    listOf(27, 28, 155, 156).forEach { put(it, DecorationKind.Birch) }
    listOf(29, 157).forEach { put(it, DecorationKind.DarkOak) }
    listOf(5, 19, 30, 31, 32, 33, 133, 158, 160, 161, 178).forEach { put(it, DecorationKind.Spruce) }
    listOf(21, 22, 23, 52, 149, 151).forEach { put(it, DecorationKind.Jungle) }
    listOf(168, 169).forEach { put(it, DecorationKind.Bamboo) }
    listOf(35, 36, 163, 164).forEach { put(it, DecorationKind.Acacia) }
    listOf(6, 134, 184).forEach { put(it, DecorationKind.Mangrove) }
    put(185, DecorationKind.Cherry)
    put(186, DecorationKind.PaleOak)
    listOf(14, 15).forEach { put(it, DecorationKind.Mushroom) }
    listOf(2, 17, 130).forEach { put(it, DecorationKind.Cactus) }
    listOf(3, 20, 25, 37, 38, 39, 131, 162, 165, 166, 167, 180, 182).forEach { put(it, DecorationKind.Rock) }
    listOf(140, 181).forEach { put(it, DecorationKind.Ice) }
}

/**
 * Kinds listed here are drawn as trees by addDecoration, including Mangrove, the one kind allowed
 * at or near sea level.
 */
private val TREE_STYLES = mapOf(
    DecorationKind.Oak to TreeStyle(0.66f, 0x6F4C2F, 0x4C8B3F, 2.05f, 1.35f, CrownShape.Round),
    DecorationKind.Birch to TreeStyle(0.70f, 0xD9D2B6, 0x69A94D, 2.25f, 1.20f, CrownShape.Round),
    DecorationKind.DarkOak to TreeStyle(0.78f, 0x4B3326, 0x315F35, 2.30f, 1.62f, CrownShape.Round),
    DecorationKind.Spruce to TreeStyle(0.72f, 0x61452E, 0x2F6650, 2.75f, 1.28f, CrownShape.Cone),
    DecorationKind.Jungle to TreeStyle(0.82f, 0x785534, 0x3C8B45, 3.10f, 1.55f, CrownShape.Round),
    DecorationKind.Acacia to TreeStyle(0.50f, 0x9B5B36, 0x668C3D, 2.25f, 1.58f, CrownShape.Flat),
    DecorationKind.Mangrove to TreeStyle(0.65f, 0x7A4034, 0x4D7E42, 2.35f, 1.45f, CrownShape.Round),
    DecorationKind.Cherry to TreeStyle(0.68f, 0x80566C, 0xF29AB8, 2.20f, 1.48f, CrownShape.Round),
    DecorationKind.PaleOak to TreeStyle(0.75f, 0x8B877C, 0x829083, 2.25f, 1.50f, CrownShape.Round),
)

/**
 * Thresholds compared with hashCell, so Cactus at 0.30 is placed on roughly 30% of the aligned
 * cells that pass the other checks.
 */
private val OTHER_DECORATION_DENSITIES = mapOf(
    DecorationKind.Bamboo to 0.84f,
    DecorationKind.Cactus to 0.30f,
    DecorationKind.Mushroom to 0.54f,
    DecorationKind.Rock to 0.32f,
    DecorationKind.Ice to 0.42f,
)
