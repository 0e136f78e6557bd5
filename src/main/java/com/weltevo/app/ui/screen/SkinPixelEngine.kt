/*
 * Edits 64x64 skin textures pixel by pixel. Decoded images are first normalized to a mutable 64x64
 * ARGB bitmap, with odd sizes rescaled and the missing left limbs of 64x32 images mirrored in.
 * edit then applies draw, fill, erase, shade or pick at a point, limited to the rectangles of the
 * chosen layer. With mirroring on, each touched pixel is also mapped through per-part cube face
 * layouts to the opposite side of the model. Edits write into the bitmap they are given, so it
 * must be mutable, like the copy normalize returns; pngBytes encodes the result.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import java.io.ByteArrayOutputStream
import java.util.ArrayDeque
import kotlin.math.roundToInt

object SkinPixelEngine {
    /**
     * Inner-layer rectangles in texture coordinates. Rect.contains is half-open, so Rect(0, 0, 32,
     * 16) covers x 0..31 and y 0..15.
     */
    internal val baseRegions = listOf(
        Rect(0, 0, 32, 16),
        Rect(0, 16, 16, 32),
        Rect(16, 16, 40, 32),
        Rect(40, 16, 64, 32),
        Rect(16, 48, 32, 64),
        Rect(32, 48, 48, 64),
    )

    /**
     * Outer overlay rectangles. A pixel in neither list belongs to no layer and can never be
     * edited.
     */
    internal val outerRegions = listOf(
        Rect(32, 0, 64, 16),
        Rect(0, 32, 16, 48),
        Rect(16, 32, 40, 48),
        Rect(40, 32, 64, 48),
        Rect(0, 48, 16, 64),
        Rect(48, 48, 64, 64),
    )

    /**
     * Null when the bytes cannot be decoded; otherwise the decoded image goes through normalize.
     */
    fun decodeAndNormalize(bytes: ByteArray): Bitmap? =
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let(::normalize)

    fun normalize(source: Bitmap): Bitmap {
        // Images already 64x64 or 64x32 keep their pixels as they are and are only copied into a
        // mutable ARGB_8888 bitmap.
        val legacy = source.width == 64 && (source.height == 64 || source.height == 32)
        val scaled = if (legacy) {
            source.copy(Bitmap.Config.ARGB_8888, true)
        } else {
            // Other sizes are resampled to width 64 without filtering, and the aspect ratio picks
            // the height: 128x64 (ratio 0.5) becomes 64x32, while 128x128 becomes 64x64.
            val targetHeight = if (source.height.toFloat() / source.width <= 0.55f) 32 else 64
            Bitmap.createScaledBitmap(source, 64, targetHeight, false)
                .copy(Bitmap.Config.ARGB_8888, true)
        }
        if (scaled.height == 64) return scaled

        // 64x32 skins have no left limbs; derive them by mirroring the right ones.
        val complete = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        // The 32-row image fills the top half. The lower half stays transparent until the mirrored
        // limbs are copied in.
        Canvas(complete).drawBitmap(scaled, 0f, 0f, null)
        // Right leg block at (0,16) goes to the left leg block at (16,48); the next call sends the
        // right arm at (40,16) to (32,48).
        copyMirroredLimb(complete, 0, 16, 16, 48)
        copyMirroredLimb(complete, 40, 16, 32, 48)
        // Only the 64x32 intermediate is recycled, after it has been drawn into complete.
        recycleSafely(scaled)
        return complete
    }

    /**
     * PNG is lossless, so the quality value does not change any pixel.
     */
    fun pngBytes(bitmap: Bitmap): ByteArray = ByteArrayOutputStream().use { output ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        output.toByteArray()
    }

    fun isPixelInLayer(x: Int, y: Int, layer: SkinEditorLayer): Boolean {
        // Coordinates off the texture are rejected before the region lookup, including brush
        // pixels that spill past an edge.
        if (x !in 0..63 || y !in 0..63) return false
        val regions = if (layer == SkinEditorLayer.Base) baseRegions else outerRegions
        return regions.any { it.contains(x, y) }
    }

    fun edit(
        bitmap: Bitmap,
        x: Int,
        y: Int,
        tool: SkinEditorTool,
        color: Int,
        opacity: Float,
        brushSize: Int,
        mirror: Boolean,
        layer: SkinEditorLayer,
        slimArms: Boolean,
    ): PixelEditResult {
        // The clicked point must lie in the chosen layer. Brush pixels around it are filtered one
        // by one later in applySinglePixel.
        if (!isPixelInLayer(x, y, layer)) return PixelEditResult(changed = false)
        if (tool == SkinEditorTool.Pick) {
            // Pick only reads the stored ARGB value and reports no change.
            return PixelEditResult(changed = false, pickedColor = bitmap.getPixel(x, y))
        }
        if (tool == SkinEditorTool.Fill) {
            val mirrored = if (mirror) mirroredPoint(x, y, layer, slimArms) else null
            // The mirrored pixel's colour is taken before the first fill so the code can tell
            // whether that fill already reached it.
            val mirroredBefore = mirrored?.let { (mirroredX, mirroredY) -> bitmap.getPixel(mirroredX, mirroredY) }
            var changed = floodFill(bitmap, x, y, color, opacity, layer, tool)
            // A mirrored point already filled by the first pass has changed colour and is skipped.
            if (mirrored != null && bitmap.getPixel(mirrored.first, mirrored.second) == mirroredBefore) {
                changed = floodFill(
                    bitmap, mirrored.first, mirrored.second, color, opacity, layer, tool
                ) || changed
            }
            return PixelEditResult(changed = changed)
        }

        var changed = false
        // Brush extents: size 3 gives -1..1 (a 3x3 block), size 2 gives 0..1 (extends right and
        // down), and size 1 or 0 gives just the point.
        val start = -((brushSize - 1) / 2)
        val end = brushSize / 2
        // The set removes duplicates, so a pixel reached both directly and by mirroring is blended
        // once rather than twice at compounded opacity.
        val points = LinkedHashSet<Pair<Int, Int>>()
        for (yy in y + start..y + end) {
            for (xx in x + start..x + end) {
                points.add(xx to yy)
                if (mirror) {
                    mirroredPoint(xx, yy, layer, slimArms)?.let { points.add(it) }
                }
            }
        }
        for ((px, py) in points) {
            changed = applySinglePixel(bitmap, px, py, tool, color, opacity, layer) || changed
        }
        return PixelEditResult(changed = changed)
    }

    private fun applySinglePixel(
        bitmap: Bitmap,
        x: Int,
        y: Int,
        tool: SkinEditorTool,
        color: Int,
        opacity: Float,
        layer: SkinEditorLayer,
    ): Boolean {
        if (!isPixelInLayer(x, y, layer)) return false
        val old = bitmap.getPixel(x, y)
        // Pick cannot normally get here, because edit returns earlier, but the branch keeps the
        // when exhaustive and leaves the pixel as it is.
        val replacement = when (tool) {
            SkinEditorTool.Draw, SkinEditorTool.Fill -> blend(old, color, opacity)
            SkinEditorTool.Erase -> erase(old, opacity)
            SkinEditorTool.Shade -> shade(old, opacity)
            SkinEditorTool.Pick -> old
        }
        // Returns true only when the stored value actually changes, so shading a pixel that rounds
        // back to itself counts as no change.
        if (replacement == old) return false
        bitmap.setPixel(x, y, replacement)
        return true
    }

    private fun floodFill(
        bitmap: Bitmap,
        startX: Int,
        startY: Int,
        color: Int,
        opacity: Float,
        layer: SkinEditorLayer,
        tool: SkinEditorTool,
    ): Boolean {
        if (!isPixelInLayer(startX, startY, layer)) return false
        val target = bitmap.getPixel(startX, startY)
        // The replacement is computed once from the start colour. Every connected pixel of that
        // exact colour gets the same value, with no per-pixel blending.
        val replacement = when (tool) {
            SkinEditorTool.Erase -> erase(target, opacity)
            SkinEditorTool.Shade -> shade(target, opacity)
            else -> blend(target, color, opacity)
        }
        // Nothing would change, so the search is skipped and the fill reports false.
        if (target == replacement) return false

        val queue = ArrayDeque<Pair<Int, Int>>()
        // Keys are y * 64 + x. Neighbours are only queued inside 0..63, so a key never goes past
        // 4095.
        val visited = BooleanArray(64 * 64)
        queue.add(startX to startY)
        while (queue.isNotEmpty()) {
            val (x, y) = queue.removeFirst()
            val key = y * 64 + x
            if (visited[key]) continue
            visited[key] = true
            // Pixels in the other layer or of a different colour stop the spread. Touching
            // rectangles of the same layer let a fill cross between them.
            if (!isPixelInLayer(x, y, layer) || bitmap.getPixel(x, y) != target) continue
            bitmap.setPixel(x, y, replacement)
            if (x > 0) queue.add(x - 1 to y)
            if (x < 63) queue.add(x + 1 to y)
            if (y > 0) queue.add(x to y - 1)
            if (y < 63) queue.add(x to y + 1)
        }
        return true
    }

    private fun blend(background: Int, foreground: Int, opacity: Float): Int {
        // Source-over on unpremultiplied colours: the effective source alpha is opacity times the
        // foreground alpha.
        val sourceAlpha = (opacity.coerceIn(0f, 1f) * (Color.alpha(foreground) / 255f))
            .coerceIn(0f, 1f)
        val backgroundAlpha = Color.alpha(background) / 255f
        val outAlpha = sourceAlpha + backgroundAlpha * (1f - sourceAlpha)
        // Both inputs fully transparent, so the channel formula would divide by zero.
        if (outAlpha <= 0f) return Color.TRANSPARENT

        // With opaque red under opaque blue at opacity 0.5, outAlpha is 1, red becomes (0*0.5 +
        // 255*0.5)/1 = 127.5, rounded to 128, and the result is (255,128,0,128). Over a
        // transparent pixel the formula returns the foreground channel unchanged.
        fun channel(source: Int, destination: Int): Int =
            ((source * sourceAlpha + destination * backgroundAlpha * (1f - sourceAlpha)) / outAlpha)
                .roundToInt()
                .coerceIn(0, 255)

        return Color.argb(
            (outAlpha * 255f).roundToInt().coerceIn(0, 255),
            channel(Color.red(foreground), Color.red(background)),
            channel(Color.green(foreground), Color.green(background)),
            channel(Color.blue(foreground), Color.blue(background)),
        )
    }

    private fun erase(color: Int, opacity: Float): Int {
        // Only alpha fades and RGB is kept. Alpha 200 at opacity 0.25 becomes 150; opacity 1
        // clears it to 0.
        val alpha = (Color.alpha(color) * (1f - opacity.coerceIn(0f, 1f)))
            .roundToInt()
            .coerceIn(0, 255)
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    private fun shade(color: Int, opacity: Float): Int {
        // Fully transparent pixels are left alone so shading does not change invisible colour
        // data.
        if (Color.alpha(color) == 0) return color
        // At full opacity the channels drop by 22%, so 200 becomes 156. Alpha is unchanged, and
        // repeated passes keep darkening.
        val factor = 1f - opacity.coerceIn(0f, 1f) * 0.22f
        return Color.argb(
            Color.alpha(color),
            (Color.red(color) * factor).roundToInt().coerceIn(0, 255),
            (Color.green(color) * factor).roundToInt().coerceIn(0, 255),
            (Color.blue(color) * factor).roundToInt().coerceIn(0, 255),
        )
    }

    // Maps a texture pixel to the matching pixel on the opposite side of the model.
    internal fun mirroredPoint(
        x: Int,
        y: Int,
        layer: SkinEditorLayer,
        slimArms: Boolean,
    ): Pair<Int, Int>? {
        // Slim arms are 3 pixels wide instead of 4, which shifts the bottom, left and back faces
        // of both arm cubes.
        val armWidth = if (slimArms) 3 else 4
        val cubes = if (layer == SkinEditorLayer.Base) {
            MirrorCubes(
                head = skinCube(8, 0, 8, 8, 8),
                body = skinCube(20, 16, 8, 4, 12),
                rightArm = skinCube(44, 16, armWidth, 4, 12),
                leftArm = skinCube(36, 48, armWidth, 4, 12),
                rightLeg = skinCube(4, 16, 4, 4, 12),
                leftLeg = skinCube(20, 48, 4, 4, 12),
            )
        } else {
            MirrorCubes(
                head = skinCube(40, 0, 8, 8, 8),
                body = skinCube(20, 32, 8, 4, 12),
                rightArm = skinCube(44, 32, armWidth, 4, 12),
                leftArm = skinCube(52, 48, armWidth, 4, 12),
                rightLeg = skinCube(4, 32, 4, 4, 12),
                leftLeg = skinCube(4, 48, 4, 4, 12),
            )
        }
        // The first part whose faces contain the point wins. Head and body mirror onto themselves,
        // limbs swap sides, and a point in no face gives null.
        return mirrorWithinCube(x, y, cubes.head, cubes.head)
            ?: mirrorWithinCube(x, y, cubes.body, cubes.body)
            ?: mirrorWithinCube(x, y, cubes.rightArm, cubes.leftArm)
            ?: mirrorWithinCube(x, y, cubes.leftArm, cubes.rightArm)
            ?: mirrorWithinCube(x, y, cubes.rightLeg, cubes.leftLeg)
            ?: mirrorWithinCube(x, y, cubes.leftLeg, cubes.rightLeg)
    }

    private fun skinCube(
        topX: Int,
        topY: Int,
        width: Int,
        depth: Int,
        height: Int,
    ): SkinCubeUv {
        // Faces follow the cross layout measured from the top face's corner. For the head
        // (8,0,8,8,8): top 8..16 by 0..8, bottom 16..24, then right 0..8, front 8..16, left 16..24
        // and back 24..32, all on rows 8..16.
        val widthRightX = topX + width
        val depthMinY = topY
        val depthMaxY = depthMinY + depth
        val heightMaxY = depthMaxY + height
        val depthRightX = widthRightX + depth
        val widthLeftX = depthRightX + width
        return SkinCubeUv(
            top = SkinUvRect(topX, topY, widthRightX, depthMaxY),
            bottom = SkinUvRect(widthRightX, depthMinY, widthRightX + width, depthMaxY),
            right = SkinUvRect(topX - depth, depthMaxY, topX, heightMaxY),
            front = SkinUvRect(topX, depthMaxY, widthRightX, heightMaxY),
            left = SkinUvRect(widthRightX, depthMaxY, depthRightX, heightMaxY),
            back = SkinUvRect(depthRightX, depthMaxY, widthLeftX, heightMaxY),
        )
    }

    private fun mirrorWithinCube(
        x: Int,
        y: Int,
        source: SkinCubeUv,
        destination: SkinCubeUv,
    ): Pair<Int, Int>? {
        val sourceFace = source.faceAt(x, y) ?: return null
        // Side faces swap because a left-right flip turns a cube's right side into the other
        // cube's left side; top, front and other faces stay the same type.
        val destinationFace = when (sourceFace) {
            MirrorFace.Left -> MirrorFace.Right
            MirrorFace.Right -> MirrorFace.Left
            else -> sourceFace
        }
        val sourceRect = source[sourceFace]
        val destinationRect = destination[destinationFace]
        // Offsets are clamped to the face size, and then to the destination face, so mapping a
        // 4-wide arm face onto a 3-wide one stays inside it.
        val localX = (x - sourceRect.left).coerceIn(0, sourceRect.width - 1)
        val localY = (y - sourceRect.top).coerceIn(0, sourceRect.bottom - sourceRect.top - 1)
        val mirroredLocalX = localX.coerceAtMost(destinationRect.width - 1)
        val mirroredLocalY = localY.coerceAtMost(destinationRect.bottom - destinationRect.top - 1)
        // The x offset is flipped and y is kept. A head front pixel at x=9 (offset 1) maps to
        // 16-1-1 = 14, and head right face (0,8) maps to left face (23,8).
        return (destinationRect.right - 1 - mirroredLocalX) to
            (destinationRect.top + mirroredLocalY)
    }

    /**
     * Copies rows top to bottom, each reversed left to right. It reads and writes the same bitmap,
     * and the blocks passed in by copyMirroredLimb do not overlap.
     */
    private fun copyMirroredRegion(bitmap: Bitmap, source: Rect, destination: Rect) {
        val copyWidth = minOf(source.width(), destination.width())
        val copyHeight = minOf(source.height(), destination.height())
        for (yy in 0 until copyHeight) {
            for (xx in 0 until copyWidth) {
                val sourceX = source.right - 1 - xx
                bitmap.setPixel(
                    destination.left + xx,
                    destination.top + yy,
                    bitmap.getPixel(sourceX, source.top + yy),
                )
            }
        }
    }

    // Flips each 4-wide face of a 16x16 legacy limb block in place; the two side faces swap.
    private fun copyMirroredLimb(bitmap: Bitmap, sourceX: Int, sourceY: Int, destinationX: Int, destinationY: Int) {
        // Each entry is source x offset, destination x offset, y offset and height within the
        // block. The x=0 and x=8 side strips trade places, while top, bottom, front and back stay
        // in their columns.
        for ((fromX, toX, faceY, faceHeight) in listOf(
            listOf(4, 4, 0, 4), listOf(8, 8, 0, 4), listOf(0, 8, 4, 12),
            listOf(4, 4, 4, 12), listOf(8, 0, 4, 12), listOf(12, 12, 4, 12),
        )) {
            copyMirroredRegion(
                bitmap,
                Rect(sourceX + fromX, sourceY + faceY, sourceX + fromX + 4, sourceY + faceY + faceHeight),
                Rect(destinationX + toX, destinationY + faceY, destinationX + toX + 4, destinationY + faceY + faceHeight),
            )
        }
    }

    private fun recycleSafely(bitmap: Bitmap) {
        // Skips bitmaps that are already recycled so the call does not fail on them.
        if (!bitmap.isRecycled) bitmap.recycle()
    }

    /**
     * The six part cubes of one layer, grouped so mirroredPoint can pair each part with its
     * counterpart.
     */
    private data class MirrorCubes(
        val head: SkinCubeUv,
        val body: SkinCubeUv,
        val rightArm: SkinCubeUv,
        val leftArm: SkinCubeUv,
        val rightLeg: SkinCubeUv,
        val leftLeg: SkinCubeUv,
    )

    /**
     * UV rectangles of one cube's six faces, as laid out by skinCube.
     */
    private data class SkinCubeUv(
        val top: SkinUvRect,
        val bottom: SkinUvRect,
        val right: SkinUvRect,
        val front: SkinUvRect,
        val left: SkinUvRect,
        val back: SkinUvRect,
    ) {
        /**
         * Finds which face holds a texture point, or null if the point lies outside this cube.
         */
        fun faceAt(x: Int, y: Int): MirrorFace? = when {
            top.contains(x, y) -> MirrorFace.Top
            bottom.contains(x, y) -> MirrorFace.Bottom
            right.contains(x, y) -> MirrorFace.Right
            front.contains(x, y) -> MirrorFace.Front
            left.contains(x, y) -> MirrorFace.Left
            back.contains(x, y) -> MirrorFace.Back
            else -> null
        }

        /**
         * Face-to-rectangle lookup, used to find the same or swapped face on the destination cube.
         */
        operator fun get(face: MirrorFace): SkinUvRect = when (face) {
            MirrorFace.Top -> top
            MirrorFace.Bottom -> bottom
            MirrorFace.Right -> right
            MirrorFace.Front -> front
            MirrorFace.Left -> left
            MirrorFace.Back -> back
        }
    }

    /**
     * Half-open rectangle: left and top are inside, right and bottom are not.
     */
    private data class SkinUvRect(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int,
    ) {
        val width: Int
            get() = right - left

        fun contains(x: Int, y: Int): Boolean =
            x in left until right && y in top until bottom
    }

    /**
     * Face kinds that let mirrorWithinCube pick the matching face on the other cube.
     */
    private enum class MirrorFace {
        Top,
        Bottom,
        Right,
        Front,
        Left,
        Back,
    }
}
