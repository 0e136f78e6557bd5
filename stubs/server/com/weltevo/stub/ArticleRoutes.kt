// Stand-in for the site's article API (list, detail, posting, like, delete), from
// data/articles.json. Published articles (status 1) are public; an author's token also sees the
// author's other articles, and only the author may delete one. A new post waits for audit (status 2,
// "pending"); its uploaded covers are served under /uploads/articles/.
package com.weltevo.stub

import java.time.ZoneId
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

/**
 * Keeps the articles and the users' likes in memory, both replaced when reset is given a seed.
 * handle tries create, detail, like, delete and list requests in that order, and returns null for
 * any other request. Lists are filtered by the query's category, subcategory, author and search
 * text, sorted newest first by created_at, and then paged.
 */
object ArticleRoutes : StubRoutes {
    override val area = "articles"
    var items = mutableListOf<JsonObject>()
        private set

    /** (article id, user id) pairs of the likes logged-in users gave. */
    private val likes = mutableSetOf<Pair<Int, Int>>()

    override fun reset(seed: JsonObject) {
        items = seed.list("items")
        likes.clear()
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
        call.match("POST", "article/{id}/like")?.let { p -> return like(call, p["id"]!!.toInt()) }
        call.match("DELETE", "articles/{id}")?.let { p ->
            val user = AccountRoutes.userOf(call) ?: return AccountRoutes.unauthorized()
            val item = items.firstOrNull { it["id"].text() == p["id"] } ?: return notFound()
            if (item["user_id"].int() != user["id"].int()) return fail(403, "forbidden", "只能删除自己的文章")
            items.remove(item)
            return ok(buildJsonObject { put("deleted", true); put("id", item["id"].int()) })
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
        val id = items.nextId()
        val covers = call.files.filter { it.first.startsWith("cover_image") }.mapIndexed { i, (_, name, bytes) ->
            "/uploads/articles/$id-${i + 1}.${name.substringAfterLast('.', "jpg")}".also { FileRoutes.put(it, bytes) }
        } + listOf(call.text("cover_image")).filter { it.isNotBlank() }
        val now = now(ZoneId.of("Asia/Shanghai"))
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

    /** A logged-in user's like toggles; an anonymous like only counts up. */
    private fun like(call: StubCall, id: Int): MockResponse {
        val index = items.indexOfFirst { it["id"].int() == id }.takeIf { it >= 0 } ?: return notFound()
        val count = items[index]["likes_count"].int() + likes.toggleLike(call, "article", id)
        items[index] = JsonObject(items[index] + ("likes_count" to JsonPrimitive(count)))
        return ok(buildJsonObject { put("new_count", count) })
    }
}
