// Stand-in for the site's article API (list and detail), from data/articles.json. Published
// articles (status 1) are public; an author's token also sees the author's other articles.
package com.weltevo.stub

import kotlinx.serialization.json.JsonObject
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
}
