// Stand-in for the site's comment API at the host root (/api/comment.php: load with paging, post
// with the audit flag, rate, delete own) for every comment type, from data/comments.json, and for
// the outside captcha service the comment post checks (/api/captcha.php: a slider page that hands
// a ticket to the app's SliderCaptchaBridge, and a picture of a code). The emoji images serve as the
// solid placeholder PNG; a comment tells the item's owner through NotificationRoutes.
package com.weltevo.stub

import java.awt.Color
import java.awt.image.BufferedImage
import java.util.UUID
import kotlin.random.Random
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object CommentRoutes : StubRoutes {
    override val area = "comments"
    private var seed = JsonObject(emptyMap())
    private var comments = mutableListOf<JsonObject>()
    private var ratings = mutableListOf<JsonObject>()

    /** Captcha tickets and codes handed out and not yet spent by a comment post. */
    private val tickets = mutableSetOf<String>()

    override fun reset(seed: JsonObject) {
        this.seed = seed
        comments = seed.list("comments")
        ratings = seed.list("ratings")
        tickets.clear()
    }

    /** Test hook: a ticket as the slider page gets it once the slider is dragged home. */
    fun issueTicket(): String = UUID.randomUUID().toString().also { tickets += it }

    override fun handle(call: StubCall): MockResponse? {
        if (call.match("GET", "/api/captcha.php") != null) return captcha(call)
        placeholder(call, "/uploads/emoji/", seed["emoji_groups"] ?: JsonArray(emptyList()))?.let { return it }
        val action = call.query("action")
        if (call.match("GET", "/api/comment.php") != null && action == "load") return load(call)
        if (call.match("POST", "/api/comment.php") == null) return null
        val user = AccountRoutes.userOf(call) ?: return answer(false, "请先登录", status = 401)
        return when (action) {
            "post" -> post(call, user)
            "rate" -> rate(call, user)
            "delete" -> {
                val id = call.text("comment_id").toIntOrNull()
                if (comments.removeAll { it["id"].int() == id && it["user_id"].int() == user["id"].int() }) {
                    comments.removeAll { it["parent_id"].int() == id }
                    answer(true, "评论已删除")
                } else {
                    answer(false, "只能删除自己的评论")
                }
            }
            else -> null
        }
    }

    private fun settings(type: String): JsonObject = seed["settings"]?.jsonObject?.get(type)?.jsonObject ?: JsonObject(emptyMap())

    private fun flag(type: String, name: String) = settings(type)[name].text() == "true"

    /** A page of top-level comments, newest first, with their replies; pending ones only to their author. */
    private fun load(call: StubCall): MockResponse {
        val type = call.query("type").orEmpty()
        val relId = call.queryInt("rel_id", 0)
        val me = AccountRoutes.userOf(call)?.get("id").int()
        val visible = comments.filter {
            it["type"].text() == type && it["rel_id"].int() == relId &&
                (it["status"].text() == "approved" || (me != 0 && it["user_id"].int() == me))
        }
        val top = visible.filter { it["parent_id"].int() == 0 }.sortedByDescending { it["id"].int() }
        val page = call.queryInt("page", 1).coerceAtLeast(1)
        val perPage = call.queryInt("per_page", 20).coerceAtLeast(1)
        fun render(c: JsonObject): JsonObject = JsonObject(
            c + mapOf(
                "status_label" to JsonPrimitive(if (c["status"].text() == "approved") "已通过" else "审核中"),
                "is_owner" to JsonPrimitive(c["user_id"].int() == me),
                "is_public_visible" to JsonPrimitive(c["status"].text() == "approved"),
                "replies" to JsonArray(visible.filter { it["parent_id"].int() == c["id"].int() }.sortedBy { it["id"].int() }.map(::render)),
            ),
        )
        return raw(buildJsonObject {
            put("success", true)
            put("data", buildJsonObject {
                put("data", JsonArray(top.drop((page - 1) * perPage).take(perPage).map(::render)))
                put("total", top.size)
                put("per_page", perPage)
                put("current_page", page)
                put("last_page", ((top.size + perPage - 1) / perPage).coerceAtLeast(1))
            })
            put("meta", buildJsonObject {
                put("captcha_enabled", flag(type, "captcha_enabled"))
                put("captcha_type", settings(type)["captcha_type"]?.text() ?: "slider")
                put("audit_enabled", flag(type, "audit_enabled"))
                put("emoji_enabled", true)
                put("emoji_groups", seed["emoji_groups"] ?: JsonArray(emptyList()))
                put("rating_summary", summary(type, relId))
                if (me != 0) put("my_rating", myRating(type, relId, me))
            })
        })
    }

    /** Stores a comment (held for audit when the type audits) once its captcha ticket checks out. */
    private fun post(call: StubCall, user: JsonObject): MockResponse {
        val type = call.text("type")
        val postType = call.text("resource_post_type").ifBlank { "none" }
        return when {
            call.text("content").isBlank() -> answer(false, "评论内容不能为空")
            flag(type, "captcha_enabled") && !tickets.remove(call.text("captcha_ticket")) -> answer(false, "验证码错误或已过期")
            else -> {
                val parent = comments.firstOrNull { it["id"].int() == call.body["parent_id"].int() }
                val status = if (flag(type, "audit_enabled")) "pending" else "approved"
                val id = comments.nextId()
                comments += buildJsonObject {
                    put("id", id)
                    put("type", type)
                    put("rel_id", call.body["rel_id"].int())
                    // A reply to a reply joins its thread's top-level comment.
                    put("parent_id", parent?.let { p -> p["parent_id"].int().takeIf { it != 0 } ?: p["id"].int() } ?: 0)
                    put("user_id", user["id"].int())
                    put("username", user["nickname"].text().ifBlank { user["username"].text() })
                    put("avatar", user["avatar"].text())
                    put("content", call.text("content"))
                    put("status", status)
                    put("resource_post_type", postType)
                    put("resource_post_label", mapOf("question" to "求助提问", "showcase" to "作品展示")[postType])
                    put("created_at", now())
                }
                NotificationRoutes.notifyOwner(user, type, call.body["rel_id"].int(), call.text("content"))
                raw(buildJsonObject {
                    put("success", true)
                    put("message", if (status == "pending") "评论已提交，审核通过后公开" else "评论已发布")
                    put("comment_id", id)
                    put("status", status)
                    put("resource_post_type", postType)
                })
            }
        }
    }

    /** Keeps the user's 1-5 rating and answers the new summary. */
    private fun rate(call: StubCall, user: JsonObject): MockResponse {
        val type = call.text("type")
        val relId = call.body["rel_id"].int()
        val rating = call.body["rating"].int()
        if (rating !in 1..5) return answer(false, "评分需在 1-5 分之间")
        ratings.removeAll { it["type"].text() == type && it["rel_id"].int() == relId && it["user_id"].int() == user["id"].int() }
        ratings += buildJsonObject { put("type", type); put("rel_id", relId); put("user_id", user["id"].int()); put("rating", rating) }
        return raw(buildJsonObject {
            put("success", true)
            put("message", "评分成功")
            put("data", buildJsonObject { put("summary", summary(type, relId)); put("my_rating", rating) })
        })
    }

    private fun summary(type: String, relId: Int): JsonObject {
        val values = ratings.filter { it["type"].text() == type && it["rel_id"].int() == relId }.map { it["rating"].int() }
        val average = if (values.isEmpty()) 0.0 else values.average()
        val grade = when {
            values.isEmpty() -> "D"
            average >= 4.5 -> "S"
            average >= 4.0 -> "A"
            average >= 3.0 -> "B"
            average >= 2.0 -> "C"
            else -> "D"
        }
        return buildJsonObject { put("average", average); put("count", values.size); put("grade", grade) }
    }

    private fun myRating(type: String, relId: Int, userId: Int): Int =
        ratings.firstOrNull { it["type"].text() == type && it["rel_id"].int() == relId && it["user_id"].int() == userId }?.get("rating").int()

    private fun answer(success: Boolean, message: String, status: Int = 200) =
        raw(buildJsonObject { put("success", success); put("message", message) }, status)

    /**
     * Unlike a real captcha service, which checks the solved challenge on its own side,
     * action=verify hands a fresh ticket to any request. Only the slider page's script decides
     * that the slider reached 100. The codes drawn by action=image go into the same tickets set,
     * so post() accepts either kind as captcha_ticket, once each. Tickets never time out; reset
     * clears them.
     */
    private fun captcha(call: StubCall): MockResponse = when (call.query("action")) {
        "verify" -> MockResponse().setHeader("Content-Type", "text/plain").setBody(issueTicket())
        "image" -> {
            val code = Random.nextInt(1000, 10000).toString().also { tickets += it }
            png(codePicture(code))
        }
        else -> MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(SLIDER_PAGE)
    }

    /** [code]'s digits drawn as seven-segment bars (no fonts needed). */
    private fun codePicture(code: String): BufferedImage {
        System.setProperty("java.awt.headless", "true")
        val segments = listOf("abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg")
        val bars = mapOf('a' to intArrayOf(3, 0, 14, 3), 'b' to intArrayOf(17, 3, 3, 16), 'c' to intArrayOf(17, 20, 3, 16),
            'd' to intArrayOf(3, 36, 14, 3), 'e' to intArrayOf(0, 20, 3, 16), 'f' to intArrayOf(0, 3, 3, 16), 'g' to intArrayOf(3, 18, 14, 3))
        val image = BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, 120, 48)
        g.color = Color(40, 40, 40)
        code.forEachIndexed { i, digit ->
            segments[digit - '0'].forEach { s -> bars.getValue(s).let { (x, y, w, h) -> g.fillRect(10 + i * 27 + x, 5 + y, w, h) } }
        }
        g.dispose()
        return image
    }

    private const val SLIDER_PAGE = """<!doctype html><html><body style="font-family:sans-serif">
<p>拖动滑块到最右侧完成验证</p>
<input id="s" type="range" min="0" max="100" value="0" style="width:100%">
<script>
document.getElementById('s').addEventListener('change', function () {
  if (this.value < 100) { this.value = 0; return; }
  fetch('/api/captcha.php?action=verify').then(function (r) { return r.text(); })
    .then(function (t) { SliderCaptchaBridge.verified(t); });
});
</script></body></html>"""
}

