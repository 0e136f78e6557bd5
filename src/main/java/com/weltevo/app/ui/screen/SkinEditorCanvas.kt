/*
 * Turns a skin texture into a posed, perspective-projected set of textured box faces for a 3D skin
 * editor, and maps touches on those faces back to face coordinates. buildEditorSkinModel crops six
 * face bitmaps per layer for each of six body parts once per revision, and projectEditorSkin then
 * runs every frame. Each frame it applies the action's global and per-part poses, transforms and
 * projects every cube corner, drops faces turned away, and returns the quads sorted far to near.
 * pointInQuad inverts one projected quad to 0..1 face coordinates. The two composables only
 * forward their arguments to Android views through update.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Paint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

@Composable
internal fun NativeSkinEditor3DCanvas(
    bitmap: Bitmap,
    revision: Int,
    isSlim: Boolean,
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
    modifier: Modifier = Modifier
) {
    // The model is rebuilt only when revision or isSlim changes, so a caller that edits pixels
    // must bump revision or the cropped face bitmaps stay stale.
    val model = remember(revision, isSlim) { buildEditorSkinModel(bitmap, isSlim) }
    // The factory calls update with the same arguments as the update block, so the view is already
    // configured before its first recomposition update.
    AndroidView(
        factory = { context ->
            NativeSkinEditorModelView(context).apply {
                update(model, activeLayer, showBase, showOuter, bodyPart, action, animate, mirror, showGrid, zoom, brushSize, onZoomChange, onStrokeStart, onPixel)
            }
        },
        modifier = modifier,
        update = { view ->
            view.update(model, activeLayer, showBase, showOuter, bodyPart, action, animate, mirror, showGrid, zoom, brushSize, onZoomChange, onStrokeStart, onPixel)
        }
    )
}

@Composable
internal fun NativeSkinEditor2DCanvas(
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
    modifier: Modifier = Modifier
) {
    // No model is built here; the raw bitmap and revision go straight to the view, which decides
    // itself when to refresh.
    AndroidView(
        factory = { context ->
            NativeSkinUvView(context).apply {
                update(bitmap, revision, activeLayer, showBase, showOuter, animate, mirror, showGrid, zoom, onZoomChange, onStrokeStart, onPixel)
            }
        },
        modifier = modifier,
        update = { view ->
            view.update(bitmap, revision, activeLayer, showBase, showOuter, animate, mirror, showGrid, zoom, onZoomChange, onStrokeStart, onPixel)
        }
    )
}

private fun buildEditorSkinModel(source: Bitmap, isSlim: Boolean): EditorSkinModel {
    val texture = SkinPixelEngine.normalize(source)
    // Slim skins use 3-pixel-wide arms, which shifts every arm rect that is derived from armWidth.
    val armWidth = if (isSlim) 3 else 4
    fun rect(x: Int, y: Int, width: Int, height: Int): EditorTextureRect = EditorTextureRect(x, y, width, height)
    fun map(top: EditorTextureRect, bottom: EditorTextureRect, right: EditorTextureRect, front: EditorTextureRect, left: EditorTextureRect, back: EditorTextureRect): EditorFaceMap =
        EditorFaceMap(top, bottom, right, front, left, back)
    // Crops all six faces of one map from the normalized texture, in the same top, bottom, right,
    // front, left, back order as EditorFaceMap.
    fun bitmaps(faceMap: EditorFaceMap): EditorFaceBitmaps =
        EditorFaceBitmaps(faceMap.top.crop(texture), faceMap.bottom.crop(texture), faceMap.right.crop(texture), faceMap.front.crop(texture), faceMap.left.crop(texture), faceMap.back.crop(texture))

    // Each map lists top, bottom, right, front, left and back rects. The head's outer layer
    // repeats the base layout shifted 32 pixels to the right.
    val head = map(rect(8, 0, 8, 8), rect(16, 0, 8, 8), rect(0, 8, 8, 8), rect(8, 8, 8, 8), rect(16, 8, 8, 8), rect(24, 8, 8, 8))
    val headOuter = map(rect(40, 0, 8, 8), rect(48, 0, 8, 8), rect(32, 8, 8, 8), rect(40, 8, 8, 8), rect(48, 8, 8, 8), rect(56, 8, 8, 8))
    val body = map(rect(20, 16, 8, 4), rect(28, 16, 8, 4), rect(16, 20, 4, 12), rect(20, 20, 8, 12), rect(28, 20, 4, 12), rect(32, 20, 8, 12))
    val bodyOuter = map(rect(20, 32, 8, 4), rect(28, 32, 8, 4), rect(16, 36, 4, 12), rect(20, 36, 8, 12), rect(28, 36, 4, 12), rect(32, 36, 8, 12))
    // With armWidth 4 the row reads: top at x 44..48 and bottom at 48..52 on y 16..20, then right
    // side at 40..44, front at 44..48, left side at 48..52 and back at 52..56 on y 20..32. With
    // armWidth 3 the front and back shrink and everything after them moves left by one pixel.
    val rightArm = map(rect(44, 16, armWidth, 4), rect(44 + armWidth, 16, armWidth, 4), rect(40, 20, 4, 12), rect(44, 20, armWidth, 12), rect(44 + armWidth, 20, 4, 12), rect(48 + armWidth, 20, armWidth, 12))
    val rightArmOuter = map(rect(44, 32, armWidth, 4), rect(44 + armWidth, 32, armWidth, 4), rect(40, 36, 4, 12), rect(44, 36, armWidth, 12), rect(44 + armWidth, 36, 4, 12), rect(48 + armWidth, 36, armWidth, 12))
    val leftArm = map(rect(36, 48, armWidth, 4), rect(36 + armWidth, 48, armWidth, 4), rect(32, 52, 4, 12), rect(36, 52, armWidth, 12), rect(36 + armWidth, 52, 4, 12), rect(40 + armWidth, 52, armWidth, 12))
    val leftArmOuter = map(rect(52, 48, armWidth, 4), rect(52 + armWidth, 48, armWidth, 4), rect(48, 52, 4, 12), rect(52, 52, armWidth, 12), rect(52 + armWidth, 52, 4, 12), rect(56 + armWidth, 52, armWidth, 12))
    val rightLeg = map(rect(4, 16, 4, 4), rect(8, 16, 4, 4), rect(0, 20, 4, 12), rect(4, 20, 4, 12), rect(8, 20, 4, 12), rect(12, 20, 4, 12))
    val rightLegOuter = map(rect(4, 32, 4, 4), rect(8, 32, 4, 4), rect(0, 36, 4, 12), rect(4, 36, 4, 12), rect(8, 36, 4, 12), rect(12, 36, 4, 12))
    val leftLeg = map(rect(20, 48, 4, 4), rect(24, 48, 4, 4), rect(16, 52, 4, 12), rect(20, 52, 4, 12), rect(24, 52, 4, 12), rect(28, 52, 4, 12))
    val leftLegOuter = map(rect(4, 48, 4, 4), rect(8, 48, 4, 4), rect(0, 52, 4, 12), rect(4, 52, 4, 12), rect(8, 52, 4, 12), rect(12, 52, 4, 12))

    // Both layers' bitmaps are cropped eagerly here, so the texture must still be alive for every
    // call.
    fun part(part: EditorBodyPart, width: Float, height: Float, depth: Float, offset: EditorVec3, pivot: EditorVec3, baseMap: EditorFaceMap, outerMap: EditorFaceMap): EditorSkinPart =
        EditorSkinPart(part, width, height, depth, offset, pivot, baseMap, outerMap, bitmaps(baseMap), bitmaps(outerMap))

    // Arm x offsets are armWidth / 2 + 4, which is half the arm plus half the body. Width 4 gives
    // ±6 and width 3 gives ±5.5, and in both cases the arm's inner side lands at ±4, flush with
    // the 8-wide body.
    val parts = listOf(
        part(EditorBodyPart.Head, 8f, 8f, 8f, EditorVec3(0f, -8f, 0f), EditorVec3(0f, -4f, 0f), head, headOuter),
        part(EditorBodyPart.Body, 8f, 12f, 4f, EditorVec3(0f, -8f, 0f), EditorVec3(0f, 6f, 0f), body, bodyOuter),
        part(EditorBodyPart.ArmRight, armWidth.toFloat(), 12f, 4f, EditorVec3(-(armWidth / 2f + 4f), -8f, 0f), EditorVec3(0f, 6f, 0f), rightArm, rightArmOuter),
        part(EditorBodyPart.ArmLeft, armWidth.toFloat(), 12f, 4f, EditorVec3(armWidth / 2f + 4f, -8f, 0f), EditorVec3(0f, 6f, 0f), leftArm, leftArmOuter),
        part(EditorBodyPart.LegRight, 4f, 12f, 4f, EditorVec3(-2f, 4f, 0f), EditorVec3(0f, 6f, 0f), rightLeg, rightLegOuter),
        part(EditorBodyPart.LegLeft, 4f, 12f, 4f, EditorVec3(2f, 4f, 0f), EditorVec3(0f, 6f, 0f), leftLeg, leftLegOuter)
    )
    // Recycling happens only after every part has cropped its bitmaps; moving it earlier would
    // make the crops read a recycled bitmap.
    texture.recycleSafely()
    return EditorSkinModel(parts)
}

internal fun projectEditorSkin(
    model: EditorSkinModel,
    action: SkinViewerAction,
    elapsed: Float,
    yaw: Float,
    tilt: Float,
    zoom: Float,
    viewportWidth: Float,
    viewportHeight: Float,
    activeLayer: SkinEditorLayer,
    showBase: Boolean,
    showOuter: Boolean
): List<EditorDrawableFace> {
    // The model is fitted into a 32 by 38 unit box. For a 640x760 viewport, min(640/32, 760/38) =
    // 20 pixels per unit at zoom 1.
    val modelSpan = 32f
    val baseScale = minOf(viewportWidth / modelSpan, viewportHeight / 38f) * zoom
    val cx = viewportWidth / 2f
    val cy = viewportHeight * 0.49f
    val pose = editorGlobalPose(action, elapsed)
    val faces = mutableListOf<EditorDrawableFace>()
    for (part in model.parts) {
        val partPose = editorPartPose(part.part, action, elapsed)
        // When the outer layer is active, the base layer is drawn at alpha 68 so it stays visible
        // without competing. The outer shell is inflated by 6.5% so it sits just outside the base
        // box.
        if (showBase) appendEditorFaces(faces, part, part.base, part.baseMap, SkinEditorLayer.Base, if (activeLayer == SkinEditorLayer.Outer) 68 else 255, 1f, partPose, pose, yaw, tilt, baseScale, cx, cy)
        if (showOuter) appendEditorFaces(faces, part, part.outer, part.outerMap, SkinEditorLayer.Outer, 255, 1.065f, partPose, pose, yaw, tilt, baseScale, cx, cy)
    }
    // Ascending depth puts the smallest z first. Projection treats larger z as nearer, so near
    // faces are painted over far ones.
    return faces.sortedBy { it.depth }
}

private fun appendEditorFaces(
    output: MutableList<EditorDrawableFace>,
    part: EditorSkinPart,
    bitmaps: EditorFaceBitmaps,
    textureMap: EditorFaceMap,
    layer: SkinEditorLayer,
    alpha: Int,
    inflate: Float,
    partPose: EditorPartPose,
    pose: EditorGlobalPose,
    yaw: Float,
    tilt: Float,
    baseScale: Float,
    cx: Float,
    cy: Float
) {
    // Half extents scaled by inflate. The cube is centred on the origin before
    // transformEditorPoint moves it.
    val hw = part.width * inflate / 2f
    val hh = part.height * inflate / 2f
    val hd = part.depth * inflate / 2f
    // Each face's corners are ordered top-left, top-right, bottom-left, bottom-right as seen from
    // outside. This two-by-two grid order is what the flat array and pointInQuad both assume.
    val body = mapOf(
        EditorCubeFace.Front to listOf(EditorVec3(-hw, -hh, hd), EditorVec3(hw, -hh, hd), EditorVec3(-hw, hh, hd), EditorVec3(hw, hh, hd)),
        EditorCubeFace.Back to listOf(EditorVec3(hw, -hh, -hd), EditorVec3(-hw, -hh, -hd), EditorVec3(hw, hh, -hd), EditorVec3(-hw, hh, -hd)),
        EditorCubeFace.Right to listOf(EditorVec3(-hw, -hh, -hd), EditorVec3(-hw, -hh, hd), EditorVec3(-hw, hh, -hd), EditorVec3(-hw, hh, hd)),
        EditorCubeFace.Left to listOf(EditorVec3(hw, -hh, hd), EditorVec3(hw, -hh, -hd), EditorVec3(hw, hh, hd), EditorVec3(hw, hh, -hd)),
        EditorCubeFace.Top to listOf(EditorVec3(-hw, -hh, -hd), EditorVec3(hw, -hh, -hd), EditorVec3(-hw, -hh, hd), EditorVec3(hw, -hh, hd)),
        EditorCubeFace.Bottom to listOf(EditorVec3(-hw, hh, hd), EditorVec3(hw, hh, hd), EditorVec3(-hw, hh, -hd), EditorVec3(hw, hh, -hd))
    )
    for ((face, corners) in body) {
        // Faces with no cropped bitmap are skipped entirely.
        val bitmap = bitmaps.get(face) ?: continue
        val projected = corners.map { corner ->
            projectEditorPoint(transformEditorPoint(corner, part, partPose, pose, yaw, tilt), baseScale, cx, cy)
        }
        // The cross product of corners 0, 1 and 3 is positive only for faces whose on-screen
        // winding matches the front-facing order. Faces turned away, and slivers at or below 0.2,
        // are culled.
        val area = editorTriangleArea(projected[0], projected[1], projected[3])
        if (area <= 0.2f) continue
        val flat = floatArrayOf(
            projected[0].x, projected[0].y,
            projected[1].x, projected[1].y,
            projected[2].x, projected[2].y,
            projected[3].x, projected[3].y
        )
        // Depth is the mean z of the four corners and is used only for sort order.
        val depth = projected.sumOf { it.depth.toDouble() }.toFloat() / projected.size
        output.add(EditorDrawableFace(bitmap, face, projected, flat, depth, textureMap.get(face), layer, part.part, alpha))
    }
}

private fun projectEditorPoint(point: EditorVec3, scale: Float, cx: Float, cy: Float): EditorProjectedPoint {
    // The eye sits 92 units in front, so z = 0 scales by 1 and z = 8 by 92/84 ≈ 1.095. Clamping
    // the denominator at 24 caps the scale at about 3.83, so points with z above 68 cannot blow up
    // or flip sign.
    val perspective = 92f / (92f - point.z).coerceAtLeast(24f)
    return EditorProjectedPoint(
        x = cx + point.x * scale * perspective,
        y = cy + point.y * scale * perspective,
        depth = point.z
    )
}

/**
 * The quad is split into triangles (0,1,2) and (2,1,3). In the first, u is the weight of the
 * top-right corner and v the weight of the bottom-left corner. In the second, u sums the weights
 * of corners 1 and 3, which both have u = 1, and v sums those of corners 2 and 3. At corner 3 this
 * gives (1, 1), and a point outside both triangles yields null.
 */
internal fun pointInQuad(points: List<EditorProjectedPoint>, x: Float, y: Float): Pair<Float, Float>? {
    barycentric(points[0], points[1], points[2], x, y)?.let { (_, b, c) ->
        return b.coerceIn(0f, 1f) to c.coerceIn(0f, 1f)
    }
    barycentric(points[2], points[1], points[3], x, y)?.let { (a, b, c) ->
        return (b + c).coerceIn(0f, 1f) to (a + c).coerceIn(0f, 1f)
    }
    return null
}

/**
 * The denominator is twice the signed triangle area. Near-degenerate triangles return null rather
 * than dividing by almost zero, and the -0.001 tolerance keeps points on shared edges from falling
 * between the two triangles.
 */
private fun barycentric(a: EditorProjectedPoint, b: EditorProjectedPoint, c: EditorProjectedPoint, x: Float, y: Float): Triple<Float, Float, Float>? {
    val denominator = (b.y - c.y) * (a.x - c.x) + (c.x - b.x) * (a.y - c.y)
    if (kotlin.math.abs(denominator) < 0.001f) return null
    val alpha = ((b.y - c.y) * (x - c.x) + (c.x - b.x) * (y - c.y)) / denominator
    val beta = ((c.y - a.y) * (x - c.x) + (a.x - c.x) * (y - c.y)) / denominator
    val gamma = 1f - alpha - beta
    return if (alpha >= -0.001f && beta >= -0.001f && gamma >= -0.001f) Triple(alpha, beta, gamma) else null
}

/**
 * Maps the editor's coarser part selection onto model parts; Arms and Legs each cover both sides.
 */
internal fun SkinEditorBodyPart.matches(part: EditorBodyPart): Boolean = when (this) {
    SkinEditorBodyPart.All -> true
    SkinEditorBodyPart.Head -> part == EditorBodyPart.Head
    SkinEditorBodyPart.Body -> part == EditorBodyPart.Body
    SkinEditorBodyPart.Arms -> part == EditorBodyPart.ArmLeft || part == EditorBodyPart.ArmRight
    SkinEditorBodyPart.Legs -> part == EditorBodyPart.LegLeft || part == EditorBodyPart.LegRight
}

/**
 * Idle bobs by ±0.18 units with a period of 2π/2.5 ≈ 2.51 in elapsed units. Run uses -|sin| so it
 * only lifts upward, with negative y pointing up, twice per 2π/10 cycle.
 */
private fun editorGlobalPose(action: SkinViewerAction, elapsed: Float): EditorGlobalPose = when (action) {
    SkinViewerAction.Idle -> EditorGlobalPose(translationY = sin(elapsed * 2.5f) * 0.18f)
    SkinViewerAction.Walk -> EditorGlobalPose()
    SkinViewerAction.Run -> EditorGlobalPose(translationY = -abs(sin(elapsed * 10f)) * 0.55f)
    SkinViewerAction.Fly -> EditorGlobalPose(-62f, 1.5f)
    SkinViewerAction.Swim -> EditorGlobalPose(-68f, 1.2f)
    SkinViewerAction.Crouch -> EditorGlobalPose(-7f, 1.8f)
    SkinViewerAction.Hit -> EditorGlobalPose()
    SkinViewerAction.Wave -> EditorGlobalPose()
}

/**
 * Walk and Run swing each arm opposite to the leg on the same side, by ±28 and ±55 degrees. Swim
 * spins the arms continuously, 180 degrees apart, and the % 360 keeps the angle inside (-360,
 * 360).
 */
private fun editorPartPose(part: EditorBodyPart, action: SkinViewerAction, elapsed: Float): EditorPartPose {
    val swing = sin(elapsed * 5.2f) * 28f
    val fastSwing = sin(elapsed * 10f) * 55f
    return when (action) {
        SkinViewerAction.Idle -> EditorPartPose()
        SkinViewerAction.Walk -> when (part) {
            EditorBodyPart.ArmLeft -> EditorPartPose(-swing)
            EditorBodyPart.ArmRight -> EditorPartPose(swing)
            EditorBodyPart.LegLeft -> EditorPartPose(swing)
            EditorBodyPart.LegRight -> EditorPartPose(-swing)
            else -> EditorPartPose()
        }
        SkinViewerAction.Run -> when (part) {
            EditorBodyPart.ArmLeft -> EditorPartPose(-fastSwing)
            EditorBodyPart.ArmRight -> EditorPartPose(fastSwing)
            EditorBodyPart.LegLeft -> EditorPartPose(fastSwing)
            EditorBodyPart.LegRight -> EditorPartPose(-fastSwing)
            else -> EditorPartPose()
        }
        SkinViewerAction.Fly -> when (part) {
            EditorBodyPart.ArmLeft -> EditorPartPose(rotationZ = -24f)
            EditorBodyPart.ArmRight -> EditorPartPose(rotationZ = 24f)
            EditorBodyPart.LegLeft -> EditorPartPose(10f)
            EditorBodyPart.LegRight -> EditorPartPose(10f)
            else -> EditorPartPose()
        }
        SkinViewerAction.Swim -> when (part) {
            EditorBodyPart.ArmLeft -> EditorPartPose((-elapsed * 230f + 180f) % 360f)
            EditorBodyPart.ArmRight -> EditorPartPose((-elapsed * 230f) % 360f)
            EditorBodyPart.LegLeft -> EditorPartPose(-sin(elapsed * 8f) * 18f)
            EditorBodyPart.LegRight -> EditorPartPose(sin(elapsed * 8f) * 18f)
            else -> EditorPartPose()
        }
        SkinViewerAction.Crouch -> when (part) {
            EditorBodyPart.Head -> EditorPartPose(8f)
            EditorBodyPart.LegLeft -> EditorPartPose(-22f)
            EditorBodyPart.LegRight -> EditorPartPose(-22f)
            else -> EditorPartPose()
        }
        SkinViewerAction.Hit -> when (part) {
            EditorBodyPart.ArmRight -> EditorPartPose(18f + abs(sin(elapsed * 5.7f)) * 104f, rotationZ = -10f)
            EditorBodyPart.Body -> EditorPartPose(rotationY = abs(sin(elapsed * 5.7f)) * 12f)
            else -> EditorPartPose()
        }
        SkinViewerAction.Wave -> when (part) {
            EditorBodyPart.ArmRight -> EditorPartPose(-8f, rotationZ = 138f + sin(elapsed * 7f) * 16f)
            else -> EditorPartPose()
        }
    }
}

/**
 * The part's own rotations apply about the origin after centerOffset is added, and only then is it
 * moved by pivot, so limbs turn about that point. Global pitch and bob follow, and yaw and tilt
 * come last, so the camera orbits the already-posed figure. Reordering these steps changes where
 * joints bend.
 */
private fun transformEditorPoint(corner: EditorVec3, part: EditorSkinPart, partPose: EditorPartPose, pose: EditorGlobalPose, yaw: Float, tilt: Float): EditorVec3 {
    var point = corner + part.centerOffset
    point = rotateEditorX(point, partPose.rotationX)
    point = rotateEditorY(point, partPose.rotationY)
    point = rotateEditorZ(point, partPose.rotationZ)
    point += part.pivot
    point = rotateEditorX(point, pose.pitch)
    point = point.copy(y = point.y + pose.translationY)
    point = rotateEditorY(point, yaw)
    point = rotateEditorX(point, tilt)
    return point
}

/**
 * Returns twice the signed area; callers rely only on its sign and rough size.
 */
private fun editorTriangleArea(a: EditorProjectedPoint, b: EditorProjectedPoint, c: EditorProjectedPoint): Float =
    (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)

/**
 * Fakes directional light by darkening faces per side. For example, Back gives (255 ×
 * 0.70).toInt() = 178, so LightingColorFilter multiplies each RGB channel by 178/255. Its add
 * value has zero RGB bits, so it adds nothing to the color channels. Bitmap filtering is off so
 * skin pixels stay sharp when scaled, and a new Paint is returned on each call.
 */
internal fun editorFacePaint(face: EditorCubeFace, alpha: Int): Paint {
    val brightness = when (face) {
        EditorCubeFace.Top -> 1f
        EditorCubeFace.Front -> 0.96f
        EditorCubeFace.Left -> 0.88f
        EditorCubeFace.Right -> 0.78f
        EditorCubeFace.Back -> 0.70f
        EditorCubeFace.Bottom -> 0.64f
    }
    val value = (255 * brightness).toInt().coerceIn(0, 255)
    return Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = false
        this.alpha = alpha
        colorFilter = LightingColorFilter(Color.rgb(value, value, value), 0xFF000000.toInt())
    }
}

/**
 * Zero angles return the input unchanged, which skips the trig for the many unposed parts. Angles
 * are in degrees.
 */
private fun rotateEditorX(point: EditorVec3, degrees: Float): EditorVec3 {
    if (degrees == 0f) return point
    val radians = degrees * PI.toFloat() / 180f
    val cosine = cos(radians)
    val sine = sin(radians)
    return EditorVec3(point.x, point.y * cosine - point.z * sine, point.y * sine + point.z * cosine)
}

private fun rotateEditorY(point: EditorVec3, degrees: Float): EditorVec3 {
    if (degrees == 0f) return point
    val radians = degrees * PI.toFloat() / 180f
    val cosine = cos(radians)
    val sine = sin(radians)
    return EditorVec3(point.x * cosine + point.z * sine, point.y, -point.x * sine + point.z * cosine)
}

private fun rotateEditorZ(point: EditorVec3, degrees: Float): EditorVec3 {
    if (degrees == 0f) return point
    val radians = degrees * PI.toFloat() / 180f
    val cosine = cos(radians)
    val sine = sin(radians)
    return EditorVec3(point.x * cosine - point.y * sine, point.x * sine + point.y * cosine, point.z)
}

/**
 * Guards against recycling twice, which recycleSafely's callers may otherwise do on shared
 * bitmaps.
 */
internal fun Bitmap.recycleSafely() {
    if (!isRecycled) recycle()
}
