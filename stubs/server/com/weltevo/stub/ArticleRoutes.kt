// Stand-in for the site's article API (list, detail and posting), from data/articles.json. Published
// articles (status 1) are public; an author's token also sees the author's other articles. A new
// post waits for audit (status 2, "pending"); its uploaded covers are served under /uploads/articles/.
package com.weltevo.stub

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object ArticleRoutes : StubRoutes {
    override val area = "articles"
    var items = mutableListOf<JsonObject>()
        private set

    override fun reset(seed: JsonObject) {
        items = seed.list("items")
    }

    fun published(): List<JsonObject> = items.filter { it["status"].int() == 1 }

    override fun handle(call: StubCall): MockResponse? {
        if (call.match("POST", "articles") != null) return create(call)
        val reader = AccountRoutes.userOf(call)?.get("id").int()
        val visible = items.filter { it["status"].int() == 1 || (reader != 0 && it["user_id"].int() == reader) }
        call.match("GET", "article/{idOrSlug}")?.let { p ->
            return visible.firstOrNull { it["id"].text() == p["idOrSlug"] || it["slug"].text() == p["idOrSlug"] }
                ?.let(::ok) ?: notFound()
        }
        if (call.match("GET", "articles") == null) return null
        val excluded = call.query("exclude_category")
        val found = visible
            .filter { excluded == null || it["category"].text() != excluded }
            .having("category", call.query("category"))
            .having("community_subcategory", call.query("community_subcategory"))
            .having("user_id", call.query("user_id"))
            .search(call.query("q"), "title", "content")
            .newestBy("created_at")
            // Lists carry the full text only when asked for it.
            .map { if (call.query("include_content") == "1") it else JsonObject(it - "full_content") }
        return ok(call.page(found))
    }

    /** Stores the post of the token's user, form or multipart (covers in cover_image[] parts), as pending audit. */
    private fun create(call: StubCall): MockResponse {
        val user = AccountRoutes.userOf(call) ?: return AccountRoutes.unauthorized()
        val title = call.text("title").trim()
        val content = call.text("content").trim()
        if (title.isEmpty() || content.isEmpty()) return fail(422, "validation_error", "标题和内容不能为空")
        val id = (items.maxOfOrNull { it["id"].int() } ?: 0) + 1
        val covers = call.files.filter { it.first.startsWith("cover_image") }.mapIndexed { i, (_, name, bytes) ->
            "/uploads/articles/$id-${i + 1}.${name.substringAfterLast('.', "jpg")}".also { FileRoutes.put(it, bytes) }
        } + listOf(call.text("cover_image")).filter { it.isNotBlank() }
        val now = LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val article = buildJsonObject {
            put("id", id)
            put("user_id", user["id"].int())
            put("title", title)
            put("slug", "post-$id")
            put("category", call.text("category").ifBlank { "chat" })
            put("community_subcategory", call.body["community_subcategory"] ?: JsonPrimitive(null as String?))
            put("content", content.take(120))
            put("full_content", covers.joinToString("") { "<p><img src=\"$it\"></p>" } + "<p>$content</p>")
            put("status", 2)
            put("audit_status", "pending")
            put("is_pinned", 0)
            put("author_name", user["nickname"].text().ifBlank { user["username"].text() })
            put("author_avatar", user["avatar"] ?: JsonPrimitive(null as String?))
            put("cover_images", JsonArray(covers.map(::JsonPrimitive)))
            put("created_at", now)
            put("updated_at", now)
        }
        items += article
        return ok(buildJsonObject {
            put("article", article)
            put("audit", buildJsonObject { put("status", 2); put("status_label", "pending") })
        })
    }
}
