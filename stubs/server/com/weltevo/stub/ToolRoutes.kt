// Stand-in for the site's tools API, from data/tools.json:
// - tools/player-skin/render draws the requested view (avatar/head: the face; body/full: the front
//   of the body) from the skin PNG that PlayerSkinRoutes holds, at the requested size; the PNG is
//   served at tools/player-skin/image with the same query.
// - tools/minecraft-commands lists the command catalog filtered by q, category and edition.
// - tools/ask stands in for the outside AI model: signed-in users get an answer built from their
//   last question (a message without a role is the user's), naming the model of the seed file.
package com.weltevo.stub

import java.awt.image.BufferedImage
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object ToolRoutes : StubRoutes {
    override val area = "tools"
    private var seed = JsonObject(emptyMap())

    /** Front-facing skin parts as (x, y, w, h on the skin, x, y on the picture). */
    private val face = listOf(intArrayOf(8, 8, 8, 8, 0, 0))
    private val body = listOf(
        intArrayOf(8, 8, 8, 8, 4, 0), intArrayOf(20, 20, 8, 12, 4, 8), intArrayOf(44, 20, 4, 12, 0, 8),
        intArrayOf(36, 52, 4, 12, 12, 8), intArrayOf(4, 20, 4, 12, 4, 20), intArrayOf(20, 52, 4, 12, 8, 20),
    )
    private val labels = mapOf("avatar" to "头像", "head" to "头部", "body" to "身体", "full" to "全身")

    override fun reset(seed: JsonObject) {
        this.seed = seed
    }

    override fun handle(call: StubCall): MockResponse? = when {
        call.match("GET", "tools/player-skin/render") != null -> render(call)
        call.match("GET", "tools/player-skin/image") != null ->
            PlayerSkinRoutes.skin(call.query("identifier"))?.let { png(picture(it.second, call)) } ?: notFound()
        call.match("GET", "tools/minecraft-commands") != null -> commands(call)
        call.match("POST", "tools/ask") != null -> ask(call)
        else -> null
    }

    private fun render(call: StubCall): MockResponse {
        val identifier = call.query("identifier").orEmpty()
        val player = PlayerSkinRoutes.skin(identifier)?.first
            ?: return fail(404, "player_not_found", "未找到玩家「$identifier」的皮肤")
        val type = call.query("render_type") ?: "avatar"
        val name = player["name"].text()
        val query = "identifier=$name&render_type=$type&size=${call.queryInt("size", 128)}" +
            "&no_helm=${call.query("no_helm") ?: "false"}&direction=${call.query("direction").orEmpty()}"
        val url = "${StubServer.host}/api/v1/tools/player-skin/image?$query"
        return ok(buildJsonObject {
            put("identifier", name)
            put("render_type", type)
            put("render_label", labels[type] ?: type)
            put("size", call.queryInt("size", 128))
            put("no_helm", call.query("no_helm") == "true")
            put("direction", call.query("direction").orEmpty())
            put("preview_url", url)
            put("skin_url", "${StubServer.host}/api/v1/tools/player-skin/file?identifier=$name")
            put("download_url", url)
        })
    }

    /** The view [call] asks for, scaled so its height is the requested size; "left" mirrors it. */
    private fun picture(skin: BufferedImage, call: StubCall): BufferedImage = view(
        skin, call.query("render_type") in setOf("body", "full"), call.queryInt("size", 128),
        helm = call.query("no_helm") != "true", mirror = call.query("direction") == "left",
    )

    /**
     * The face of [skin], or with [body] the front of its body, scaled so its height is [size]
     * (8 to 512); with [helm] an opaque helm pixel covers the face, and [mirror] flips it.
     */
    fun view(skin: BufferedImage, body: Boolean, size: Int, helm: Boolean = true, mirror: Boolean = false): BufferedImage {
        val parts = if (body) this.body else face
        val width = parts.maxOf { it[2] + it[4] }
        val height = parts.maxOf { it[3] + it[5] }
        val flat = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        for (p in parts) for (y in 0 until p[3]) for (x in 0 until p[2]) flat.setRGB(p[4] + x, p[5] + y, skin.getRGB(p[0] + x, p[1] + y))
        // The helm layer sits 32 pixels right of the face.
        if (helm) {
            val (fx, fy) = parts[0][4] to parts[0][5]
            for (y in 0 until 8) for (x in 0 until 8) {
                val pixel = skin.getRGB(40 + x, 8 + y)
                if (pixel ushr 24 != 0) flat.setRGB(fx + x, fy + y, pixel)
            }
        }
        val outHeight = size.coerceIn(8, 512)
        val out = BufferedImage(outHeight * width / height, outHeight, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until out.height) for (x in 0 until out.width) {
            val sx = x * width / out.width
            out.setRGB(x, y, flat.getRGB(if (mirror) width - 1 - sx else sx, y * height / outHeight))
        }
        return out
    }

    private fun commands(call: StubCall): MockResponse {
        val edition = call.query("edition") ?: "all"
        val items = seed.list("commands")
            .filter { edition == "all" || it["edition"].text() in setOf("all", edition) }
            .having("category_id", call.query("category"))
            .search(call.query("q"), "command", "usage", "description")
        return ok(buildJsonObject {
            put("categories", seed["command_categories"] ?: JsonArray(emptyList()))
            put("items", JsonArray(items))
            put("total", items.size)
        })
    }

    private fun ask(call: StubCall): MockResponse {
        AccountRoutes.userOf(call) ?: return AccountRoutes.unauthorized()
        val messages = call.body["messages"]?.jsonArray.orEmpty().map { it.jsonObject }
        val question = messages.lastOrNull { it["role"].text().ifEmpty { "user" } == "user" }?.get("content").text().trim()
        if (question.isEmpty()) return fail(422, "validation_error", "问题不能为空")
        val model = seed["ask_model"].text()
        return ok(buildJsonObject {
            put("reply", "【$model】关于「$question」：这是替身模型的回答（对话共 ${messages.size} 条消息）。")
            put("reasoning", "用户问的是「$question」。")
            put("model_name", model)
        })
    }
}
