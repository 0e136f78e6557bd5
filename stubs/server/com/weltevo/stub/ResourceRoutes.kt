// Stand-in for the site's resource API (list and detail), from data/resources.json.
package com.weltevo.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.mockwebserver.MockResponse

object ResourceRoutes : StubRoutes {
    override val area = "resources"
    var items = mutableListOf<JsonObject>()
        private set

    override fun reset(seed: JsonObject) {
        items = seed.list("items")
    }

    /** Test hook: records one download of resource [id] in the stub's counts. */
    fun recordDownload(id: Int) {
        val i = items.indexOfFirst { it["id"].int() == id }
        items[i] = JsonObject(items[i] + ("downloads" to JsonPrimitive(items[i]["downloads"].int() + 1)))
    }

    override fun handle(call: StubCall): MockResponse? {
        call.match("GET", "resource/{id}")?.let { p ->
            return items.firstOrNull { it["id"].text() == p["id"] }?.let(::ok) ?: notFound()
        }
        if (call.match("GET", "resources") == null) return null
        // The type filter names a category slug; resources list the category's name.
        val type = call.query("type")?.let { SiteRoutes.categoryName(it) ?: it }
        val found = items
            .having("status", "approved")
            .having("resource_platform", call.query("resource_platform"))
            .having("platforms", call.query("platform"))
            .having("versions", call.query("version"))
            .having("type", type)
            .search(call.query("q"), "title", "title_en", "description")
            .newestBy(sortField(call.query("sort")))
        return ok(call.page(found))
    }
}

/** The field a list's sort key orders by: hot by downloads, latest by creation time. */
fun sortField(sort: String?): String = when (sort) {
    null, "latest" -> "created_at"
    "hot" -> "downloads"
    else -> sort
}
