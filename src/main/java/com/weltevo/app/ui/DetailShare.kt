/*
 * Renders a fixed-size detail poster and either shares it, saves it to the gallery, or shares a
 * plain-text link instead. Both poster paths run createDetailSharePoster on the IO dispatcher.
 * That loads the cover with Coil and the app icon, then draws the background, card, text and a QR
 * code of pageUrl onto one 1080x1440 bitmap. The bitmap is written as PNG either to a cache file
 * exposed through FileProvider or to a MediaStore row. It is recycled in a finally block once that
 * write returns or throws. Only the resulting Uri leaves the IO block, and the share chooser is
 * started on the main dispatcher.
 */
package com.weltevo.app.ui

import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap

import coil.Coil
import coil.request.ImageRequest

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.io.File
import java.io.IOException
import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The same type is used for the share intent and the MediaStore row, so both describe the PNG that
 * compress writes.
 */
private const val SHARE_POSTER_MIME_TYPE = "image/png"

/**
 * Sends only text, with the title as subject and shareText as body, so no rendering or file work
 * is involved; the chooser shows the app picker on every call.
 */
fun shareDetailLink(context: Context, payload: DetailSharePayload) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, payload.title)
        putExtra(Intent.EXTRA_TEXT, payload.shareText)
    }
    context.startActivity(Intent.createChooser(intent, "分享页面链接"))
}

/**
 * The poster is built and saved inside one IO block, so the bitmap never reaches the main thread
 * and is freed even when saving throws.
 */
suspend fun shareDetailPoster(context: Context, payload: DetailSharePayload) {
    val imageUri = withContext(Dispatchers.IO) {
        val bitmap = createDetailSharePoster(context, payload)
        try {
            saveSharePosterToCache(context, payload, bitmap)
        } finally {
            bitmap.recycle()
        }
    }

    withContext(Dispatchers.Main) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = SHARE_POSTER_MIME_TYPE
            putExtra(Intent.EXTRA_TITLE, payload.title)
            putExtra(Intent.EXTRA_STREAM, imageUri)
            // The clip data plus the read-grant flag give the chosen target temporary read access
            // to the FileProvider Uri.
            clipData = ClipData.newRawUri("分享海报", imageUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "分享封面与二维码"))
    }
}

/**
 * Returns the MediaStore Uri of the saved image; any save failure propagates to the caller after
 * the bitmap is recycled.
 */
suspend fun saveDetailPosterToGallery(context: Context, payload: DetailSharePayload): Uri {
    return withContext(Dispatchers.IO) {
        val bitmap = createDetailSharePoster(context, payload)
        try {
            saveSharePosterToGallery(context, payload, bitmap)
        } finally {
            bitmap.recycle()
        }
    }
}

private suspend fun createDetailSharePoster(context: Context, payload: DetailSharePayload): Bitmap {
    val cover = loadShareCover(context, payload.coverUrl)
    return createSharePoster(payload = payload, cover = cover, appIcon = loadAppIcon(context))
}

/**
 * A null or blank URL returns null without a request. Any load failure or missing drawable also
 * gives null, and the poster then falls back to a gradient cover.
 */
private suspend fun loadShareCover(context: Context, coverUrl: String?): Bitmap? {
    val source = coverUrl?.trim().orEmpty()
    if (source.isBlank()) return null

    // Hardware bitmaps cannot be drawn into the software Canvas used for the poster, hence
    // allowHardware(false).
    val request = ImageRequest.Builder(context)
        .data(source)
        .allowHardware(false)
        .size(1080, 760)
        .build()

    return runCatching {
        val result = Coil.imageLoader(context).execute(request)
        result.drawable?.toBitmap()
    }.getOrNull()
}

/**
 * Rasterised at 96x96 to match the 96-pixel destination rect; failure returns null and the poster
 * simply omits the icon.
 */
private fun loadAppIcon(context: Context): Bitmap? {
    return runCatching {
        val drawable = context.packageManager.getApplicationIcon(context.applicationInfo)
        drawable.toBitmap(96, 96)
    }.getOrNull()
}

/**
 * All coordinates are fixed pixels on a 1080x1440 canvas. One Paint is reused throughout, so every
 * gradient is followed by shader = null; otherwise later solid-colour text and shapes would be
 * shaded. The summary width of 560 keeps it left of the QR code, which starts at x 690.
 */
private fun createSharePoster(payload: DetailSharePayload, cover: Bitmap?, appIcon: Bitmap?): Bitmap {
    val width = 1080
    val height = 1440
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    paint.shader = LinearGradient(
        0f,
        0f,
        width.toFloat(),
        height.toFloat(),
        intArrayOf(
            Color.rgb(19, 31, 56),
            Color.rgb(40, 83, 155),
            Color.rgb(93, 129, 196),
        ),
        null,
        Shader.TileMode.CLAMP,
    )
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    paint.shader = null

    val frame = RectF(54f, 54f, 1026f, 1386f)
    paint.color = Color.WHITE
    canvas.drawRoundRect(frame, 48f, 48f, paint)

    val coverRect = RectF(54f, 54f, 1026f, 760f)
    // The save/restore pair confines the rounded clip to cover drawing; without restore, all later
    // text outside the cover area would be clipped away.
    canvas.save()
    val coverClip = Path().apply {
        addRoundRect(coverRect, 48f, 48f, Path.Direction.CW)
    }
    canvas.clipPath(coverClip)
    if (cover != null) {
        drawCenterCrop(canvas, cover, coverRect, paint)
    } else {
        paint.shader = LinearGradient(
            coverRect.left,
            coverRect.top,
            coverRect.right,
            coverRect.bottom,
            intArrayOf(
                Color.rgb(79, 70, 229),
                Color.rgb(37, 99, 235),
                Color.rgb(14, 165, 233),
            ),
            null,
            Shader.TileMode.CLAMP,
        )
        canvas.drawRect(coverRect, paint)
        paint.shader = null
    }
    // Fades from transparent at y 420 to 190-alpha black at y 760, darkening the lower cover so
    // the white label at y 690 stays readable; CLAMP keeps the area above 420 transparent.
    paint.shader = LinearGradient(
        0f,
        420f,
        0f,
        760f,
        intArrayOf(0, Color.argb(190, 0, 0, 0)),
        null,
        Shader.TileMode.CLAMP,
    )
    canvas.drawRect(coverRect, paint)
    paint.shader = null
    canvas.restore()

    // With an icon, the label moves from 94 to 214, leaving a 24-pixel gap after the icon, which
    // ends at x 190.
    var textStart = 94f
    if (appIcon != null) {
        paint.isFilterBitmap = true
        canvas.drawBitmap(
            appIcon,
            null,
            Rect(94, 620, 190, 716),
            paint,
        )
        textStart = 214f
    }

    paint.color = Color.WHITE
    paint.textSize = 34f
    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    canvas.drawText("麦块迷 · ${payload.typeLabel}", textStart, 690f, paint)

    paint.color = Color.rgb(24, 32, 47)
    paint.textSize = 52f
    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    // The returned value is the baseline for a following line: two title lines give 846 + 2 × 70 =
    // 986, so the summary's first baseline is 1024.
    val titleBottom = drawWrappedText(canvas, payload.title, 94f, 846f, 892f, 70f, 2, paint)

    paint.color = Color.rgb(79, 91, 112)
    paint.textSize = 31f
    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
    drawWrappedText(canvas, payload.summary, 94f, titleBottom + 38f, 560f, 47f, 4, paint)

    val qrSize = 272
    // The QR bitmap is only needed while drawing, so it is recycled immediately; the destination
    // rect scales it to 272 pixels whatever matrix size came back.
    val qr = createQrBitmap(payload.pageUrl, qrSize)
    canvas.drawBitmap(qr, null, Rect(690, 1002, 962, 1274), paint)
    qr.recycle()

    paint.color = Color.rgb(37, 99, 235)
    paint.textSize = 27f
    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    canvas.drawText("扫码查看完整内容", 715f, 1324f, paint)
    paint.color = Color.rgb(125, 135, 153)
    paint.textSize = 24f
    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
    canvas.drawText("APP 内扫码可直接打开详情", 94f, 1330f, paint)

    return bitmap
}

/**
 * Scales by the larger ratio so the image covers the target, then takes a centred source crop of
 * target size ÷ scale. For example, a 1080x760 cover into 972x706: the scale is max(0.9, 0.929) =
 * 0.929 and the crop is about 1046x760. With left ≈ 16.8 the source rect becomes (16, 0, 1063,
 * 760); minOf clamps rounding past the bitmap edge.
 */
private fun drawCenterCrop(canvas: Canvas, bitmap: Bitmap, target: RectF, paint: Paint) {
    val scale = maxOf(target.width() / bitmap.width, target.height() / bitmap.height)
    val cropWidth = target.width() / scale
    val cropHeight = target.height() / scale
    val left = ((bitmap.width - cropWidth) / 2f)
    val top = ((bitmap.height - cropHeight) / 2f)
    canvas.drawBitmap(
        bitmap,
        Rect(
            left.toInt(),
            top.toInt(),
            minOf(bitmap.width, (left + cropWidth).toInt()),
            minOf(bitmap.height, (top + cropHeight).toInt()),
        ),
        target,
        paint,
    )
}

/**
 * Collapses whitespace runs to single spaces and wraps greedily with breakText, drawing at most
 * maxLines lines. The last line is ellipsised when text remains. Returns the baseline after the
 * last drawn line, or startY unchanged for blank text.
 */
private fun drawWrappedText(
    canvas: Canvas,
    text: String,
    x: Float,
    startY: Float,
    maxWidth: Float,
    lineHeight: Float,
    maxLines: Int,
    paint: Paint,
): Float {
    val normalizedText = text.replace(Regex("\\s+"), " ").trim()
    if (normalizedText.isBlank()) return startY

    var currentY = startY
    var start = 0
    var line = 0
    while (line < maxLines && start < normalizedText.length) {
        val charactersForLine = paint.breakText(normalizedText, start, normalizedText.length, true, maxWidth, null)
        // breakText gives 0 when not even one character fits maxWidth; stopping here avoids an
        // endless loop that would never advance start.
        if (charactersForLine <= 0) break

        // Prefer breaking at a space when the text continues past this line
        val lineEnd = start + charactersForLine
        val lastSpace = if (lineEnd < normalizedText.length) {
            normalizedText.substring(start, lineEnd).lastIndexOf(' ')
        } else {
            -1
        }
        // A space is used only past half the measured line, so text without spaces or with an
        // early space does not leave a short line. With 20 fitting characters, a space at 14
        // breaks at 14, while a space at 6 breaks at 20.
        val breakLength = if (lastSpace > charactersForLine / 2) lastSpace else charactersForLine
        val end = start + breakLength
        val rawLine = normalizedText.substring(start, end).trim()
        start = end
        // Skips the separating space so the next line does not begin with it.
        while (start < normalizedText.length && normalizedText[start].isWhitespace()) {
            start += 1
        }

        val lineIsLast = line == maxLines - 1
        // Drops characters until the text plus an ellipsis fits maxWidth; this applies only on the
        // final allowed line and only when unread text remains.
        val printable = if (lineIsLast && start < normalizedText.length) {
            var fitted = rawLine
            while (fitted.isNotEmpty() && paint.measureText("$fitted…") > maxWidth) {
                fitted = fitted.dropLast(1)
            }
            "$fitted…"
        } else {
            rawLine
        }
        canvas.drawText(printable, x, currentY, paint)
        currentY += lineHeight
        line += 1
    }
    return currentY
}

/**
 * Copies the matrix row by row into an ARGB pixel array, with set modules black and the rest
 * white; the bitmap takes the matrix size, which may exceed the requested size.
 */
private fun createQrBitmap(content: String, size: Int): Bitmap {
    val matrix = createShareQrMatrix(content, size)
    val width = matrix.width
    val height = matrix.height
    val pixels = IntArray(width * height)
    for (y in 0 until height) {
        val offset = y * width
        for (x in 0 until width) {
            pixels[offset + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
        }
    }
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        setPixels(pixels, 0, width, 0, 0, width, height)
    }
}

/**
 * UTF-8 lets non-ASCII URLs encode, level Q restores roughly a quarter of damaged codewords, and a
 * margin of 4 modules keeps the standard quiet zone.
 */
fun createShareQrMatrix(content: String, size: Int): BitMatrix {
    val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
        put(EncodeHintType.CHARACTER_SET, "UTF-8")
        put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q)
        put(EncodeHintType.MARGIN, 4)
    }
    return QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
}

/**
 * Before writing, it deletes files with this prefix that are older than 24 hours, so repeated
 * shares do not grow the cache without bound.
 */
private fun saveSharePosterToCache(context: Context, payload: DetailSharePayload, bitmap: Bitmap): Uri {
    val shareDir = File(context.cacheDir, "share").apply { mkdirs() }
    val now = System.currentTimeMillis()
    shareDir.listFiles()
        ?.filter { it.name.startsWith("detail-share-") && now - it.lastModified() > 24 * 60 * 60 * 1000L }
        ?.forEach { it.delete() }

    // The hash of pageUrl is read as unsigned hex, so a hash of -1 becomes "ffffffff"; the
    // timestamp suffix makes each share of the same page a distinct file.
    val stableKey = payload.pageUrl.hashCode().toUInt().toString(16)
    val imageFile = File(shareDir, "detail-share-$stableKey-$now.png")
    imageFile.outputStream().use { output ->
        check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) { "分享海报保存失败" }
    }
    return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", imageFile)
}

/**
 * On Q and later, the row is inserted as pending under a Pictures subfolder and becomes visible
 * only after IS_PENDING is cleared. Older versions skip both keys and use the legacy external
 * collection. Any failure after the insert deletes the row and rethrows.
 */
private fun saveSharePosterToGallery(context: Context, payload: DetailSharePayload, bitmap: Bitmap): Uri {
    val resolver = context.contentResolver
    val now = System.currentTimeMillis()
    val stableKey = payload.pageUrl.hashCode().toUInt().toString(16)
    val displayName = "麦块迷-${payload.typeLabel}-$stableKey-$now.png"
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        put(MediaStore.Images.Media.MIME_TYPE, SHARE_POSTER_MIME_TYPE)
        put(MediaStore.Images.Media.WIDTH, bitmap.width)
        put(MediaStore.Images.Media.HEIGHT, bitmap.height)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(
                MediaStore.Images.Media.RELATIVE_PATH,
                "${Environment.DIRECTORY_PICTURES}/麦块迷",
            )
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
    }

    val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }
    val imageUri = resolver.insert(collection, values) ?: throw IOException("无法创建相册图片")
    try {
        // A null stream raises IOException and a failed compress raises IllegalStateException;
        // both reach the catch, which removes the half-created row.
        resolver.openOutputStream(imageUri, "w")?.use { output ->
            check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) { "分享图片写入失败" }
        } ?: throw IOException("无法写入相册图片")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val publishValues = ContentValues().apply {
                put(MediaStore.Images.Media.IS_PENDING, 0)
            }
            // An update count of zero means the row was not published, so it is treated as a
            // failure and the row is deleted.
            check(resolver.update(imageUri, publishValues, null, null) > 0) { "分享图片发布失败" }
        }
        return imageUri
    } catch (error: Throwable) {
        resolver.delete(imageUri, null, null)
        throw error
    }
}
