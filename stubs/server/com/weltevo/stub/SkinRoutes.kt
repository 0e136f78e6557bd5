// Stand-in for the site's skin API (list, detail, like, download, upload stored pending audit) and
// for the skin files on the file host, from data/skins.json.
package com.weltevo.stub

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object SkinRoutes : StubRoutes {
    override val area = "skins"
    var items = mutableListOf<JsonObject>()
        private set

    /** (skin id, user id) pairs of the likes logged-in users gave, oldest first. */
    val likes = mutableSetOf<Pair<Int, Int>>()

    /** The PNG files users uploaded, by their path. */
    private val uploads = mutableMapOf<String, ByteArray>()

    override fun reset(seed: JsonObject) {
        items = seed.list("items")
        likes.clear()
        uploads.clear()
    }

    override fun handle(call: StubCall): MockResponse? {
        call.match("GET", "/uploads/skins/{file}")?.let { return skinFile(call.path) }
        call.match("POST", "skins/{id}/like")?.let { p -> return like(call, p["id"]!!.toInt()) }
        call.match("POST", "skins/{id}/download")?.let { p ->
            val skin = items.update(p["id"]!!.toInt()) { it + ("downloads" to JsonPrimitive(it["downloads"].int() + 1)) } ?: return notFound()
            return ok(buildJsonObject { put("file_url", skin["file_path"].text()); put("downloads", skin["downloads"].int()) })
        }
        if (call.match("POST", "skins") != null) return upload(call)
        call.match("GET", "skins/{id}")?.let { p ->
            val skin = items.firstOrNull { it["id"].text() == p["id"] } ?: return notFound()
            return ok(buildJsonObject {
                put("skin", skin)
                put("hot_items", JsonArray(items.filter { it != skin }.newestBy("downloads").take(4)))
            })
        }
        if (call.match("GET", "skins") == null) return null
        val listed = items.filter { it["status"].text() == "approved" }
        return ok(call.page(listed.search(call.query("search"), "name").newestBy(sortField(call.query("sort")))))
    }

    /**
     * An uploaded skin's bytes, or a seed skin drawn as a 64x64 PNG: its colour on the base layer and
     * its face colour on the head's front (8,8 to 16,16). Its preview path shows that skin's face,
     * its body preview path the front of its body, as ToolRoutes draws player views; other paths
     * are not this area's.
     */
    private fun skinFile(path: String): MockResponse? {
        uploads[path]?.let { return png(it) }
        val skin = items.firstOrNull { skin ->
            skin["color"] != null && listOf("file_path", "preview_path", "body_preview_path").any { skin[it].text() == path }
        } ?: return null
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)
        fun argb(key: String) = skin[key].text().removePrefix("#").toLong(16).toInt() or (0xFF shl 24)
        // The outer layer's areas stay transparent, as on most skins.
        fun outer(x: Int, y: Int) = (y < 16 && x >= 32) || y in 32..47 || (y >= 48 && (x < 16 || x >= 48))
        for (y in 0 until 64) for (x in 0 until 64) {
            image.setRGB(x, y, if (outer(x, y)) 0 else if (x in 8..15 && y in 8..15) argb("face") else argb("color"))
        }
        return png(when (path) {
            skin["preview_path"].text() -> ToolRoutes.view(image, body = false, size = 64)
            skin["body_preview_path"].text() -> ToolRoutes.view(image, body = true, size = 128)
            else -> image
        })
    }

    /** A logged-in user's like toggles; an anonymous like only counts up. */
    private fun like(call: StubCall, id: Int): MockResponse {
        val delta = likes.toggleLike(call, "skin", id)
        val skin = items.update(id) { it + ("likes" to JsonPrimitive(it["likes"].int() + delta)) } ?: return notFound()
        return ok(buildJsonObject { put("new_count", skin["likes"].int()) })
    }

    /**
     * Stores an upload as pending audit when it has a name and its file is a 64x64 or 64x32 PNG;
     * a skin whose right arm leaves column 55 transparent is detected as slim.
     */
    private fun upload(call: StubCall): MockResponse {
        val user = AccountRoutes.userOf(call) ?: return AccountRoutes.unauthorized()
        val name = call.text("name").trim()
        if (name.isBlank()) return fail(422, "invalid_name", "请填写皮肤名称")
        val bytes = call.fileBytes("skin_file")
        val image = bytes?.let { runCatching { ImageIO.read(ByteArrayInputStream(it)) }.getOrNull() }
        if (bytes == null || image == null || image.width != 64 || (image.height != 64 && image.height != 32)) {
            return fail(422, "invalid_skin", "皮肤文件必须是 64×64 或 64×32 的 PNG 图片")
        }
        val type = if (image.height == 64 && image.getRGB(55, 20) ushr 24 == 0) "slim" else "steve"
        val id = items.nextId()
        val path = "/uploads/skins/upload-$id.png"
        uploads[path] = bytes
        val now = now()
        val skin = buildJsonObject {
            put("id", id)
            put("name", name)
            put("type", type)
            put("file_path", path)
            put("status", "pending")
            put("author", buildJsonObject { put("id", user["id"].int()); put("username", user["username"].text()); put("nickname", user["nickname"].text()) })
            put("created_at", now)
            put("updated_at", now)
        }
        items += skin
        return ok(buildJsonObject {
            put("skin", skin)
            put("audit", buildJsonObject { put("status", "pending"); put("status_label", "待审核") })
            put("detected_type", type)
        })
    }
}
