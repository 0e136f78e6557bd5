/*
 * Renders a textured, posed 3D figure from a skin image inside a Compose layout. The composable
 * resolves a URL and loads it with Coil on the IO dispatcher. It then normalizes the image to
 * 64x64 or 64x32 and cuts it into per-face bitmaps for six cuboid parts, and the resulting model
 * is handed to SkinModelView. projectSkinModel turns a model into screen-space quads for one
 * frame. Each corner is offset, posed by the action, moved to its joint, moved by the whole-body
 * pose, turned by yaw and tilt, and then projected. Faces that face away or are nearly flat are
 * dropped, and the rest come back ordered farthest first, while facePaint darkens each side by a
 * fixed brightness.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import android.graphics.LightingColorFilter
import android.graphics.Paint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.weltevo.app.data.absoluteUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun SkinThreeDimensionalPreview(
    skinUrl: String?,
    fallbackUrl: String?,
    isSlim: Boolean,
    animated: Boolean,
    action: SkinViewerAction,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The primary URL wins, and the fallback is used only when absoluteUrl gives null for it.
    val resolvedUrl = remember(skinUrl, fallbackUrl) { absoluteUrl(skinUrl) ?: absoluteUrl(fallbackUrl) }
    // Keyed on the URL, so a new URL starts from a fresh null texture rather than briefly showing
    // the previous skin.
    val textureState = remember(resolvedUrl) { mutableStateOf<Bitmap?>(null) }
    val texture = textureState.value
    // Rebuilt when either the texture or isSlim changes, so toggling slim arms re-cuts the same
    // bitmap without reloading it.
    val model = remember(texture, isSlim) { texture?.let { buildSkinModel(it, isSlim) } }

    // A change of resolvedUrl cancels the running load and starts a new one.
    LaunchedEffect(resolvedUrl) {
        // Clearing first makes the spinner show again while the new URL loads.
        textureState.value = null
        // With no usable URL the texture stays null, so the spinner keeps showing.
        if (resolvedUrl.isNullOrBlank()) return@LaunchedEffect
        val url = resolvedUrl
        // A non-hardware bitmap is requested because the texture is later cropped and scaled pixel
        // by pixel. Any result other than SuccessResult yields null and leaves the model empty.
        val bitmap = withContext(Dispatchers.IO) {
            val request = ImageRequest.Builder(context)
                .data(url)
                .allowHardware(false)
                .build()
            (Coil.imageLoader(context).execute(request) as? SuccessResult)?.drawable?.toBitmap()
                ?.let(::normalizeSkinBitmap)
        }
        textureState.value = bitmap
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The factory applies the first model immediately, and update pushes later changes of
        // model, action or animated into the same view instance.
        AndroidView(
            factory = { viewContext ->
                SkinModelView(viewContext).apply { update(model, action, animated) }
            },
            update = { view -> view.update(model, action, animated) },
            modifier = Modifier.fillMaxSize(),
        )
        // The spinner is drawn over the view only while no model exists, covering loading, a
        // failed load and a missing URL.
        if (model == null) {
            CircularProgressIndicator(color = Color(0xFF7C3AED))
        }
    }
}

private fun buildSkinModel(source: Bitmap, isSlim: Boolean): SkinModel {
    // Already-normalized bitmaps pass through unchanged, so the second normalization in the loader
    // path costs nothing.
    val skin = normalizeSkinBitmap(source)
    // 64x32 skins have no separate left-limb textures, so the right ones are reused.
    val hasOverlay = skin.height >= 64
    // Slim arms are 3 pixels wide, and this width shifts every arm texture rectangle and the arm
    // pivots.
    val armWidth = if (isSlim) 3 else 4
    // Coordinates use negative y as up. The head spans y -16..-8 (pivot -8, offset -4), the body
    // -8..4, and the legs 4..16, giving 32 units of height in total. Each overlay rectangle lying
    // below row 32 is out of bounds on a 64x32 skin, so crop turns it into a null face.
    val parts = listOf(
        SkinPart(
            part = BodyPart.Head,
            width = 8f,
            height = 8f,
            depth = 8f,
            pivot = EditorVec3(0f, -8f, 0f),
            centerOffset = EditorVec3(0f, -4f, 0f),
            base = skin.faces(8, 0, 8, 8, 16, 0, 8, 8, 0, 8, 8, 8, 8, 8, 8, 8, 16, 8, 8, 8, 24, 8, 8, 8),
            overlay = skin.faces(40, 0, 8, 8, 48, 0, 8, 8, 32, 8, 8, 8, 40, 8, 8, 8, 48, 8, 8, 8, 56, 8, 8, 8),
        ),
        SkinPart(
            part = BodyPart.Body,
            width = 8f,
            height = 12f,
            depth = 4f,
            pivot = EditorVec3(0f, -8f, 0f),
            centerOffset = EditorVec3(0f, 6f, 0f),
            base = skin.faces(20, 16, 8, 4, 28, 16, 8, 4, 16, 20, 4, 12, 20, 20, 8, 12, 28, 20, 4, 12, 32, 20, 8, 12),
            overlay = skin.faces(20, 32, 8, 4, 28, 32, 8, 4, 16, 36, 4, 12, 20, 36, 8, 12, 28, 36, 4, 12, 32, 36, 8, 12),
        ),
        SkinPart(
            part = BodyPart.ArmRight,
            width = armWidth.toFloat(),
            height = 12f,
            depth = 4f,
            pivot = EditorVec3(-(4f + armWidth / 2f), -8f, 0f),
            centerOffset = EditorVec3(0f, 6f, 0f),
            base = skin.faces(44, 16, armWidth, 4, 44 + armWidth, 16, armWidth, 4, 40, 20, 4, 12, 44, 20, armWidth, 12, 44 + armWidth, 20, 4, 12, 48 + armWidth, 20, armWidth, 12),
            overlay = skin.faces(44, 32, armWidth, 4, 44 + armWidth, 32, armWidth, 4, 40, 36, 4, 12, 44, 36, armWidth, 12, 44 + armWidth, 36, 4, 12, 48 + armWidth, 36, armWidth, 12),
        ),
        SkinPart(
            part = BodyPart.ArmLeft,
            width = armWidth.toFloat(),
            height = 12f,
            depth = 4f,
            pivot = EditorVec3(4f + armWidth / 2f, -8f, 0f),
            centerOffset = EditorVec3(0f, 6f, 0f),
            base = if (hasOverlay) skin.faces(36, 48, armWidth, 4, 36 + armWidth, 48, armWidth, 4, 32, 52, 4, 12, 36, 52, armWidth, 12, 36 + armWidth, 52, 4, 12, 40 + armWidth, 52, armWidth, 12) else skin.faces(44, 16, armWidth, 4, 44 + armWidth, 16, armWidth, 4, 40, 20, 4, 12, 44, 20, armWidth, 12, 44 + armWidth, 20, 4, 12, 48 + armWidth, 20, armWidth, 12),
            overlay = if (hasOverlay) skin.faces(52, 48, armWidth, 4, 52 + armWidth, 48, armWidth, 4, 48, 52, 4, 12, 52, 52, armWidth, 12, 52 + armWidth, 52, 4, 12, 56 + armWidth, 52, armWidth, 12) else skin.faces(44, 32, armWidth, 4, 44 + armWidth, 32, armWidth, 4, 40, 36, 4, 12, 44, 36, armWidth, 12, 44 + armWidth, 36, 4, 12, 48 + armWidth, 36, armWidth, 12),
        ),
        SkinPart(
            part = BodyPart.LegRight,
            width = 4f,
            height = 12f,
            depth = 4f,
            pivot = EditorVec3(-2f, 4f, 0f),
            centerOffset = EditorVec3(0f, 6f, 0f),
            base = skin.faces(4, 16, 4, 4, 8, 16, 4, 4, 0, 20, 4, 12, 4, 20, 4, 12, 8, 20, 4, 12, 12, 20, 4, 12),
            overlay = skin.faces(4, 32, 4, 4, 8, 32, 4, 4, 0, 36, 4, 12, 4, 36, 4, 12, 8, 36, 4, 12, 12, 36, 4, 12),
        ),
        SkinPart(
            part = BodyPart.LegLeft,
            width = 4f,
            height = 12f,
            depth = 4f,
            pivot = EditorVec3(2f, 4f, 0f),
            centerOffset = EditorVec3(0f, 6f, 0f),
            base = if (hasOverlay) skin.faces(20, 48, 4, 4, 24, 48, 4, 4, 16, 52, 4, 12, 20, 52, 4, 12, 24, 52, 4, 12, 28, 52, 4, 12) else skin.faces(4, 16, 4, 4, 8, 16, 4, 4, 0, 20, 4, 12, 4, 20, 4, 12, 8, 20, 4, 12, 12, 20, 4, 12),
            overlay = if (hasOverlay) skin.faces(4, 48, 4, 4, 8, 48, 4, 4, 0, 52, 4, 12, 4, 52, 4, 12, 8, 52, 4, 12, 12, 52, 4, 12) else skin.faces(4, 32, 4, 4, 8, 32, 4, 4, 0, 36, 4, 12, 4, 36, 4, 12, 8, 36, 4, 12, 12, 36, 4, 12),
        ),
    )
    // The parts are kept in this order, which is the order projectSkinModel emits their faces
    // before sorting.
    return SkinModel(parts)
}

@Suppress("LongParameterList")
private fun faceMap(
    top: TextureRect,
    bottom: TextureRect,
    right: TextureRect,
    front: TextureRect,
    left: TextureRect,
    back: TextureRect,
): FaceMap = FaceMap(top, bottom, right, front, left, back)

/**
 * Takes 24 numbers as six (u, v, width, height) rectangles in the order top, bottom, right, front,
 * left, back. Every face is cropped eagerly into its own bitmap.
 */
private fun Bitmap.faces(
    topU: Int,
    topV: Int,
    topW: Int,
    topH: Int,
    bottomU: Int,
    bottomV: Int,
    bottomW: Int,
    bottomH: Int,
    rightU: Int,
    rightV: Int,
    rightW: Int,
    rightH: Int,
    frontU: Int,
    frontV: Int,
    frontW: Int,
    frontH: Int,
    leftU: Int,
    leftV: Int,
    leftW: Int,
    leftH: Int,
    backU: Int,
    backV: Int,
    backW: Int,
    backH: Int,
): FaceBitmaps = faceMap(
    top = TextureRect(topU, topV, topW, topH),
    bottom = TextureRect(bottomU, bottomV, bottomW, bottomH),
    right = TextureRect(rightU, rightV, rightW, rightH),
    front = TextureRect(frontU, frontV, frontW, frontH),
    left = TextureRect(leftU, leftV, leftW, leftH),
    back = TextureRect(backU, backV, backW, backH),
).toBitmaps(this)

private fun FaceMap.toBitmaps(skin: Bitmap): FaceBitmaps = FaceBitmaps(
    top = skin.crop(top),
    bottom = skin.crop(bottom),
    right = skin.crop(right),
    front = skin.crop(front),
    left = skin.crop(left),
    back = skin.crop(back),
)

/**
 * Returns null instead of letting createBitmap throw for a rectangle outside the image. For
 * example, the body overlay top (20, 32, 8, 4) ends at row 36, which does not fit a 32-row skin.
 */
private fun Bitmap.crop(rect: TextureRect): Bitmap? {
    if (rect.u < 0 || rect.v < 0 || rect.u + rect.width > width || rect.v + rect.height > height) return null
    return Bitmap.createBitmap(this, rect.u, rect.v, rect.width, rect.height)
}

internal fun normalizeSkinBitmap(bitmap: Bitmap): Bitmap {
    // Exact 64x64 and 64x32 images are returned as the same object.
    if (bitmap.width == 64 && (bitmap.height == 64 || bitmap.height == 32)) return bitmap
    // The height is kept in proportion at width 64 and then snapped to 64 when above 32, otherwise
    // to 32. For example, 128x128 becomes 64x64, 128x64 becomes 64x32, and 64x48 becomes 64x64
    // (stretched).
    val height = (64f * bitmap.height / bitmap.width).toInt().let { if (it > 32) 64 else 32 }
    // Scaling with filtering off is nearest-neighbour, which keeps the hard pixel edges.
    return Bitmap.createScaledBitmap(bitmap, 64, height, false)
}

internal fun projectSkinModel(
    model: SkinModel,
    action: SkinViewerAction,
    elapsedSeconds: Float,
    yaw: Float,
    tilt: Float,
    viewportWidth: Float,
    viewportHeight: Float,
): List<DrawableFace> {
    // Scale is in screen pixels per skin pixel. The figure is 16 units wide and 32 tall, so the
    // divisors 32 and 38 leave margin on every side. For a 640x760 viewport this gives min(20, 20)
    // = 20.
    val unit = minOf(viewportWidth / 32f, viewportHeight / 38f)
    val centerX = viewportWidth / 2f
    // The centre sits slightly above the middle.
    val centerY = viewportHeight * 0.49f
    val globalPose = globalPose(action, elapsedSeconds)
    val faces = mutableListOf<DrawableFace>()
    model.parts.forEach { part ->
        val pose = partPose(part.part, action, elapsedSeconds)
        appendCuboidFaces(
            output = faces,
            part = part,
            textures = part.base,
            sizeMultiplier = 1f,
            pose = pose,
            globalPose = globalPose,
            yaw = yaw,
            tilt = tilt,
            scale = unit,
            centerX = centerX,
            centerY = centerY,
        )
        val overlay = part.overlay
        if (overlay != null) {
            // The overlay cuboid is 6.5% larger, so an 8-unit head's outer layer is 8.52 wide and
            // sits 0.26 units outside each side of the base.
            appendCuboidFaces(
                output = faces,
                part = part,
                textures = overlay,
                sizeMultiplier = 1.065f,
                pose = pose,
                globalPose = globalPose,
                yaw = yaw,
                tilt = tilt,
                scale = unit,
                centerX = centerX,
                centerY = centerY,
            )
        }
    }
    // Ascending z puts the farthest faces first, since larger z is closer to the viewer. Painting
    // in list order therefore covers far faces with near ones.
    return faces.sortedBy { it.depth }
}

@Suppress("LongParameterList")
private fun appendCuboidFaces(
    output: MutableList<DrawableFace>,
    part: SkinPart,
    textures: FaceBitmaps,
    sizeMultiplier: Float,
    pose: EditorPartPose,
    globalPose: GlobalPose,
    yaw: Float,
    tilt: Float,
    scale: Float,
    centerX: Float,
    centerY: Float,
) {
    // Half extents centre the cuboid on the origin before posing.
    val halfW = part.width * sizeMultiplier / 2f
    val halfH = part.height * sizeMultiplier / 2f
    val halfD = part.depth * sizeMultiplier / 2f
    // Each face lists its corners as top-left, top-right, bottom-left, bottom-right as seen from
    // outside that face. The vertex array and the area test depend on this order.
    val cube = mapOf(
        CubeFace.Front to arrayOf(
            EditorVec3(-halfW, -halfH, halfD),
            EditorVec3(halfW, -halfH, halfD),
            EditorVec3(-halfW, halfH, halfD),
            EditorVec3(halfW, halfH, halfD),
        ),
        CubeFace.Back to arrayOf(
            EditorVec3(halfW, -halfH, -halfD),
            EditorVec3(-halfW, -halfH, -halfD),
            EditorVec3(halfW, halfH, -halfD),
            EditorVec3(-halfW, halfH, -halfD),
        ),
        CubeFace.Right to arrayOf(
            EditorVec3(-halfW, -halfH, -halfD),
            EditorVec3(-halfW, -halfH, halfD),
            EditorVec3(-halfW, halfH, -halfD),
            EditorVec3(-halfW, halfH, halfD),
        ),
        CubeFace.Left to arrayOf(
            EditorVec3(halfW, -halfH, halfD),
            EditorVec3(halfW, -halfH, -halfD),
            EditorVec3(halfW, halfH, halfD),
            EditorVec3(halfW, halfH, -halfD),
        ),
        CubeFace.Top to arrayOf(
            EditorVec3(-halfW, -halfH, -halfD),
            EditorVec3(halfW, -halfH, -halfD),
            EditorVec3(-halfW, -halfH, halfD),
            EditorVec3(halfW, -halfH, halfD),
        ),
        CubeFace.Bottom to arrayOf(
            EditorVec3(-halfW, halfH, halfD),
            EditorVec3(halfW, halfH, halfD),
            EditorVec3(-halfW, halfH, -halfD),
            EditorVec3(halfW, halfH, -halfD),
        ),
    )
    cube.forEach { (face, corners) ->
        val texture = textures.get(face) ?: return@forEach
        val projected = corners.map { corner ->
            val transformed = transformPartPoint(corner, part, pose, globalPose, yaw, tilt)
            project(transformed, scale, centerX, centerY)
        }
        // This is the signed cross product of edges 0→1 and 0→3, and its sign gives the on-screen
        // winding. Unrotated, Front gives (2w)(2h) − 0 = 4wh > 0 and is kept. Back gives (−2w)(2h)
        // − 0 = −4wh and is culled. Near-edge-on faces under 0.2 are dropped too.
        val area = triangleArea(projected[0], projected[1], projected[3])
        if (area <= 0.2f) return@forEach
        output += DrawableFace(
            bitmap = texture,
            face = face,
            vertices = floatArrayOf(
                projected[0].x,
                projected[0].y,
                projected[1].x,
                projected[1].y,
                projected[2].x,
                projected[2].y,
                projected[3].x,
                projected[3].y,
            ),
            depth = projected.sumOf { it.depth.toDouble() }.toFloat() / projected.size,
        )
    }
}

private fun transformPartPoint(
    corner: EditorVec3,
    part: SkinPart,
    pose: EditorPartPose,
    globalPose: GlobalPose,
    yaw: Float,
    tilt: Float,
): EditorVec3 {
    // The offset places the cuboid relative to its joint. An arm's +6 puts its top edge at the
    // pivot, so the rotations that follow swing the limb about that joint.
    var point = corner + part.centerOffset
    point = rotateX(point, pose.rotationX)
    point = rotateY(point, pose.rotationY)
    point = rotateZ(point, pose.rotationZ)
    // Moving to the pivot only after the local rotations makes limbs turn about their own joint
    // rather than the figure's origin.
    point += part.pivot
    // Whole-body pitch and bob come after part placement, so they move the assembled figure.
    point = rotateX(point, globalPose.pitch)
    point = EditorVec3(point.x, point.y + globalPose.translationY, point.z)
    // The viewer's yaw and then tilt are applied last, so they orbit the already-posed figure.
    point = rotateY(point, yaw)
    return rotateX(point, tilt)
}

// Simple perspective: points closer to the viewer (larger z) are drawn larger.
private fun project(point: EditorVec3, scale: Float, centerX: Float, centerY: Float): EditorProjectedPoint {
    // The clamp keeps the denominator at 24 or more, so the scale never exceeds 92/24 ≈ 3.83 and
    // never divides by zero. At z = 0 the scale is 1, and at z = 10 it is 92/82 ≈ 1.12.
    val depthScale = 92f / (92f - point.z).coerceAtLeast(24f)
    return EditorProjectedPoint(
        x = centerX + point.x * scale * depthScale,
        y = centerY + point.y * scale * depthScale,
        depth = point.z,
    )
}

private fun triangleArea(a: EditorProjectedPoint, b: EditorProjectedPoint, c: EditorProjectedPoint): Float =
    (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)

/**
 * Because negative y is up, Run only ever lifts the body, by up to 0.55 units. Walk, Wave and Hit
 * fall to the default pose.
 */
private fun globalPose(action: SkinViewerAction, elapsed: Float): GlobalPose = when (action) {
    SkinViewerAction.Idle -> GlobalPose(translationY = sin(elapsed * 2.5f) * 0.18f)
    SkinViewerAction.Run -> GlobalPose(translationY = -abs(sin(elapsed * 10f)) * 0.55f)
    SkinViewerAction.Fly -> GlobalPose(pitch = -62f, translationY = 1.5f)
    SkinViewerAction.Crouch -> GlobalPose(pitch = -7f, translationY = 1.8f)
    SkinViewerAction.Swim -> GlobalPose(pitch = -68f, translationY = 1.2f)
    else -> GlobalPose()
}

private fun partPose(part: BodyPart, action: SkinViewerAction, elapsed: Float): EditorPartPose {
    // Walk swings ±28° at 5.2 rad/s, and Run swings ±55° at 10 rad/s.
    val swing = sin(elapsed * 5.2f) * 28f
    val run = sin(elapsed * 10f) * 55f
    return when (action) {
        SkinViewerAction.Idle -> EditorPartPose()
        SkinViewerAction.Walk -> when (part) {
            // The right arm moves with the left leg and against the right leg, giving opposite
            // arm-leg pairs.
            BodyPart.ArmRight, BodyPart.LegLeft -> EditorPartPose(rotationX = swing)
            BodyPart.ArmLeft, BodyPart.LegRight -> EditorPartPose(rotationX = -swing)
            else -> EditorPartPose()
        }
        SkinViewerAction.Run -> when (part) {
            BodyPart.ArmRight, BodyPart.LegLeft -> EditorPartPose(rotationX = run)
            BodyPart.ArmLeft, BodyPart.LegRight -> EditorPartPose(rotationX = -run)
            else -> EditorPartPose()
        }
        SkinViewerAction.Fly -> when (part) {
            BodyPart.ArmLeft -> EditorPartPose(rotationZ = -24f)
            BodyPart.ArmRight -> EditorPartPose(rotationZ = 24f)
            BodyPart.LegLeft, BodyPart.LegRight -> EditorPartPose(rotationX = 10f)
            else -> EditorPartPose()
        }
        SkinViewerAction.Crouch -> when (part) {
            BodyPart.Head -> EditorPartPose(rotationX = 8f)
            BodyPart.LegLeft, BodyPart.LegRight -> EditorPartPose(rotationX = -22f)
            else -> EditorPartPose()
        }
        SkinViewerAction.Swim -> when (part) {
            // Both arms turn continuously at 230°/s while staying 180° apart. Kotlin's % keeps the
            // sign of the dividend, so these angles become negative, which is equivalent for
            // rotation.
            BodyPart.ArmLeft -> EditorPartPose(rotationX = ((180f - elapsed * 230f) % 360f))
            BodyPart.ArmRight -> EditorPartPose(rotationX = (-elapsed * 230f % 360f))
            BodyPart.LegLeft -> EditorPartPose(rotationX = -sin(elapsed * 8f) * 18f)
            BodyPart.LegRight -> EditorPartPose(rotationX = sin(elapsed * 8f) * 18f)
            else -> EditorPartPose()
        }
        SkinViewerAction.Wave -> when (part) {
            BodyPart.ArmRight -> EditorPartPose(
                rotationX = -8f,
                rotationZ = 138f + sin(elapsed * 7f) * 16f,
            )
            else -> EditorPartPose()
        }
        SkinViewerAction.Hit -> when (part) {
            // The absolute value keeps the body twist and the arm swing on one side. The arm
            // ranges between 18° and 122°.
            BodyPart.Body -> EditorPartPose(rotationY = abs(sin(elapsed * 5.7f)) * 12f)
            BodyPart.ArmRight -> EditorPartPose(
                rotationX = 18f + abs(sin(elapsed * 5.7f)) * 104f,
                rotationZ = -10f,
            )
            else -> EditorPartPose()
        }
    }
}

internal fun facePaint(face: CubeFace): Paint {
    // The fixed per-side brightness makes each side of a cuboid readable without real lighting.
    val brightness = when (face) {
        CubeFace.Top -> 1f
        CubeFace.Front -> 0.96f
        CubeFace.Left -> 0.88f
        CubeFace.Right -> 0.78f
        CubeFace.Back -> 0.7f
        CubeFace.Bottom -> 0.64f
    }
    // Back, for example, gives 0xff * 0.7 = 178.5, which truncates to 178.
    val value = (0xff * brightness).toInt().coerceIn(0, 0xff)
    return Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = false
        // LightingColorFilter multiplies each RGB channel by value/255, and the add colour is zero
        // in its RGB channels. Alpha is left unchanged, so transparent texture pixels stay
        // transparent.
        colorFilter = LightingColorFilter(AndroidColor.rgb(value, value, value), 0xff000000.toInt())
    }
}

private fun rotateX(point: EditorVec3, degrees: Float): EditorVec3 {
    // A zero angle returns the input unchanged and skips the trigonometry, which is the common
    // case for unposed parts.
    if (degrees == 0f) return point
    val radians = degrees * PI.toFloat() / 180f
    val cos = cos(radians)
    val sin = sin(radians)
    // This is the standard rotation about the x axis. With y pointing down, positive angles tip +y
    // toward +z.
    return EditorVec3(point.x, point.y * cos - point.z * sin, point.y * sin + point.z * cos)
}

private fun rotateY(point: EditorVec3, degrees: Float): EditorVec3 {
    if (degrees == 0f) return point
    val radians = degrees * PI.toFloat() / 180f
    val cos = cos(radians)
    val sin = sin(radians)
    // This is a rotation about the y axis with x' = x cos + z sin. For example, 90° carries +z
    // onto +x.
    return EditorVec3(point.x * cos + point.z * sin, point.y, -point.x * sin + point.z * cos)
}

private fun rotateZ(point: EditorVec3, degrees: Float): EditorVec3 {
    if (degrees == 0f) return point
    val radians = degrees * PI.toFloat() / 180f
    val cos = cos(radians)
    val sin = sin(radians)
    // This is a rotation in the x-y plane. For example, 90° maps +x to +y.
    return EditorVec3(point.x * cos - point.y * sin, point.x * sin + point.y * cos, point.z)
}
