/*
 * Turns block-model elements into world-space geometry: bounds in 0..16 model units are mapped to
 * a cube centred on the origin, rotated by the element's own rotation, then by the block's X and Y
 * rotation, and shifted to the block's position. Face names are turned by the same angles so each
 * face keeps the right name, and UV rectangles are derived and turned in 90-degree steps. The
 * remaining helpers map block ids and facings to chest texture paths, banner colours and yaw
 * angles, pack texture crops into a path string and round sizes up to powers of two.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.LitematicBlock
import com.weltevo.app.data.LitematicBlockModelRotation
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

internal fun faceCorners(from: FloatArray, to: FloatArray, direction: String): List<LitematicVec3> {
    // Dividing by 16 and subtracting 0.5 centres the block on the origin: 0 becomes -0.5, 8
    // becomes 0 and 16 becomes 0.5.
    val x0 = from[0] / 16f - .5f
    val y0 = from[1] / 16f - .5f
    val z0 = from[2] / 16f - .5f
    val x1 = to[0] / 16f - .5f
    val y1 = to[1] / 16f - .5f
    val z1 = to[2] / 16f - .5f
    // Each face lists its four corners in a fixed order; any name other than the five matched is
    // treated as north.
    return when (direction) {
        "down" -> listOf(LitematicVec3(x0, y0, z0), LitematicVec3(x1, y0, z0), LitematicVec3(x1, y0, z1), LitematicVec3(x0, y0, z1))
        "south" -> listOf(LitematicVec3(x0, y0, z1), LitematicVec3(x1, y0, z1), LitematicVec3(x1, y1, z1), LitematicVec3(x0, y1, z1))
        "east" -> listOf(LitematicVec3(x1, y0, z1), LitematicVec3(x1, y0, z0), LitematicVec3(x1, y1, z0), LitematicVec3(x1, y1, z1))
        "west" -> listOf(LitematicVec3(x0, y0, z0), LitematicVec3(x0, y0, z1), LitematicVec3(x0, y1, z1), LitematicVec3(x0, y1, z0))
        "up" -> listOf(LitematicVec3(x0, y1, z1), LitematicVec3(x1, y1, z1), LitematicVec3(x1, y1, z0), LitematicVec3(x0, y1, z0))
        else -> listOf(LitematicVec3(x1, y0, z0), LitematicVec3(x0, y0, z0), LitematicVec3(x0, y1, z0), LitematicVec3(x1, y1, z0))
    }
}

internal fun elementCorners(from: FloatArray, to: FloatArray): List<LitematicVec3> {
    val x0 = from[0] / 16f - .5f
    val y0 = from[1] / 16f - .5f
    val z0 = from[2] / 16f - .5f
    val x1 = to[0] / 16f - .5f
    val y1 = to[1] / 16f - .5f
    val z1 = to[2] / 16f - .5f
    // The eight box corners, with x changing slowest and z fastest.
    return listOf(
        LitematicVec3(x0, y0, z0), LitematicVec3(x0, y0, z1), LitematicVec3(x0, y1, z0), LitematicVec3(x0, y1, z1),
        LitematicVec3(x1, y0, z0), LitematicVec3(x1, y0, z1), LitematicVec3(x1, y1, z0), LitematicVec3(x1, y1, z1)
    )
}

internal fun transformPoint(
    point: LitematicVec3,
    elementRotation: LitematicBlockModelRotation?,
    rotationX: Float,
    rotationY: Float,
    block: LitematicBlock
): LitematicVec3 {
    var p = point
    // Near-zero angles skip the trigonometry; the element pivot gets the same 0..16 to centred
    // conversion as the corners.
    if (elementRotation != null && abs(elementRotation.angle) > .001f) {
        p = rotateAround(
            p,
            LitematicVec3(
                elementRotation.origin[0] / 16f - .5f,
                elementRotation.origin[1] / 16f - .5f,
                elementRotation.origin[2] / 16f - .5f
            ),
            elementRotation.axis,
            elementRotation.angle
        )
    }
    // Block rotation follows the element rotation, X before Y, both about the block centre; the
    // block position is added last so all rotations stay local.
    if (abs(rotationX) > .001f) p = rotateAround(p, LitematicVec3(0f, 0f, 0f), "x", rotationX)
    if (abs(rotationY) > .001f) p = rotateAround(p, LitematicVec3(0f, 0f, 0f), "y", rotationY)
    return LitematicVec3(p.x + block.x, p.y + block.y, p.z + block.z)
}

private fun rotateAround(point: LitematicVec3, pivot: LitematicVec3, axis: String, degrees: Float): LitematicVec3 {
    val radians = Math.toRadians(degrees.toDouble())
    val c = cos(radians).toFloat()
    val s = sin(radians).toFloat()
    val x = point.x - pivot.x
    val y = point.y - pivot.y
    val z = point.z - pivot.z
    // Right-handed rotation about the chosen axis; any axis name other than x or z rotates about
    // y. Example: 90 degrees about y sends (1, 0, 0) to (0, 0, -1).
    val r = when (axis) {
        "x" -> LitematicVec3(x, y * c - z * s, y * s + z * c)
        "z" -> LitematicVec3(x * c - y * s, x * s + y * c, z)
        else -> LitematicVec3(x * c + z * s, y, -x * s + z * c)
    }
    return LitematicVec3(r.x + pivot.x, r.y + pivot.y, r.z + pivot.z)
}

/**
 * Derives [u0, v0, u1, v1] from the element bounds; v grows downward, hence 16 minus y, and north
 * and east also mirror u. Example: a full south face from (0,0,0) to (16,16,16) gives [0, 0, 16,
 * 16]; unmatched names are handled as down.
 */
internal fun defaultUv(from: FloatArray, to: FloatArray, face: String): FloatArray = when (face) {
    "north" -> floatArrayOf(16f - to[0], 16f - to[1], 16f - from[0], 16f - from[1])
    "south" -> floatArrayOf(from[0], 16f - to[1], to[0], 16f - from[1])
    "east" -> floatArrayOf(16f - to[2], 16f - to[1], 16f - from[2], 16f - from[1])
    "west" -> floatArrayOf(from[2], 16f - to[1], to[2], 16f - from[1])
    "up" -> floatArrayOf(from[0], from[2], to[0], to[2])
    else -> floatArrayOf(from[0], 16f - to[2], to[0], 16f - from[2])
}

internal fun rotatedUvCorners(uv: FloatArray, rotation: Int): List<Pair<Float, Float>> {
    val corners = listOf(
        uv[0] to uv[3],
        uv[2] to uv[3],
        uv[2] to uv[1],
        uv[0] to uv[1],
    )
    // Normalizes the angle first, so -90 and 630 both act as 270; angles that are not multiples of
    // 90 leave the UVs unchanged. With 90, the corner (0, 16) becomes (16, 16).
    return when (((rotation % 360) + 360) % 360) {
        90 -> corners.map { (u, v) -> v to 16f - u }
        180 -> corners.map { (u, v) -> 16f - u to 16f - v }
        270 -> corners.map { (u, v) -> 16f - v to u }
        else -> corners
    }
}

internal fun rotateDirection(direction: String, rotationX: Float, rotationY: Float): String {
    // Starts from the unit normal of the named face, taking unknown names as north.
    var v = when (direction) {
        "down" -> LitematicVec3(0f, -1f, 0f)
        "south" -> LitematicVec3(0f, 0f, 1f)
        "east" -> LitematicVec3(1f, 0f, 0f)
        "west" -> LitematicVec3(-1f, 0f, 0f)
        "up" -> LitematicVec3(0f, 1f, 0f)
        else -> LitematicVec3(0f, 0f, -1f)
    }
    if (abs(rotationX) > .001f) v = rotateAround(v, LitematicVec3(0f, 0f, 0f), "x", rotationX)
    if (abs(rotationY) > .001f) v = rotateAround(v, LitematicVec3(0f, 0f, 0f), "y", rotationY)
    // Picks the dominant axis, which absorbs float error such as cos(90) not being exactly 0; ties
    // go to x, then y. Example: north rotated 90 degrees about y becomes (-1, 0, 0), so west.
    return when {
        abs(v.x) >= abs(v.y) && abs(v.x) >= abs(v.z) -> if (v.x >= 0f) "east" else "west"
        abs(v.y) >= abs(v.z) -> if (v.y >= 0f) "up" else "down"
        v.z >= 0f -> "south"
        else -> "north"
    }
}

/**
 * Matching ignores case; null, unknown values and north give 0.
 */
internal fun blockFacingYaw(facing: String?): Float = when (facing?.lowercase()) {
    "south" -> 180f
    "east" -> -90f
    "west" -> 90f
    else -> 0f
}

/**
 * East maps to 90 here and north to 180; null, unknown values and south give 0.
 */
internal fun faceNormalYaw(facing: String?): Float = when (facing?.lowercase()) {
    "east" -> 90f
    "west" -> 270f
    "north" -> 180f
    else -> 0f
}

/**
 * Compares bare ids without a namespace; the suffix test matches any id ending in copper_chest,
 * such as weathered_copper_chest.
 */
internal fun isChestBlock(blockId: String): Boolean =
    blockId == "chest" ||
        blockId == "trapped_chest" ||
        blockId == "ender_chest" ||
        blockId.endsWith("copper_chest")

/**
 * Builds the string that litematicTextureSpec parses back: ("a.png", 0, 0, 16, 16) gives
 * "a.png#0,0,16,16".
 */
internal fun textureCrop(assetPath: String, x: Int, y: Int, width: Int, height: Int): String =
    "$assetPath#$x,$y,$width,$height"

// Splits "path#x,y,width,height"; the crop is kept only when it has four numbers and a positive size.
fun litematicTextureSpec(value: String): BlueprintTextureSpec {
    // Without '#' the part after it is empty, no number parses and the crop is null, while the
    // path before '#' is kept whole.
    val crop = value.substringAfter('#', "")
        .split(',')
        .mapNotNull { it.toIntOrNull() }
        .takeIf { it.size == 4 && it[2] > 0 && it[3] > 0 }
        ?.toIntArray()
    return BlueprintTextureSpec(value.substringBefore('#'), crop)
}

fun litematicChestTexturePath(blockId: String, type: String?): String {
    // Order matters: every copper stage also contains copper_chest, so the named stages are
    // checked before plain copper; waxed ids match as well because this is a substring test.
    val variant = when {
        blockId == "ender_chest" -> "ender"
        blockId == "trapped_chest" -> "trapped"
        "oxidized_copper_chest" in blockId -> "copper_oxidized"
        "weathered_copper_chest" in blockId -> "copper_weathered"
        "exposed_copper_chest" in blockId -> "copper_exposed"
        "copper_chest" in blockId -> "copper"
        else -> "normal"
    }
    // Ender chests have no double-chest halves.
    val suffix = if (variant != "ender" && type in setOf("left", "right")) "_$type" else ""
    // Example: ("chest", "left") gives .../chest/normal_left.png, while a null or other type adds
    // no suffix.
    return "minecraft/materials/entity/chest/$variant$suffix.png"
}

internal fun bannerColor(blockId: String): Int {
    val colors = linkedMapOf(
        "white" to 0xF9FFFE,
        "orange" to 0xF9801D,
        "magenta" to 0xC74EBD,
        "light_blue" to 0x3AB3DA,
        "yellow" to 0xFED83D,
        "lime" to 0x80C71F,
        "pink" to 0xF38BAA,
        "gray" to 0x474F52,
        "light_gray" to 0x9D9D97,
        "cyan" to 0x169C9C,
        "purple" to 0x8932B8,
        "blue" to 0x3C44AA,
        "brown" to 0x835432,
        "green" to 0x5E7C16,
        "red" to 0xB02E26,
        "black" to 0x1D1D21
    )
    // The colour name must be followed by an underscore at the start of the id, so
    // light_blue_banner never matches blue; unmatched ids fall back to the light_gray value.
    return colors.entries.firstOrNull { blockId.startsWith(it.key + "_") }?.value ?: 0x9D9D97
}

internal fun nextPowerOfTwo(value: Int): Int {
    // Doubles from 1 until reaching value: 5 gives 8, 8 stays 8, and 0 or a negative value gives
    // 1.
    var result = 1
    while (result < value) result = result shl 1
    return result
}
