// Stand-in for the site's server-list API (list and detail), from data/servers.json.
package com.weltevo.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object ServerRoutes : StubRoutes {
    override val area = "servers"
    private var seed = JsonObject(emptyMap())
    var items = mutableListOf<JsonObject>()
        private set

    override fun reset(seed: JsonObject) {
        this.seed = seed
        items = seed.list("items")
    }

    override fun handle(call: StubCall): MockResponse? {
        call.match("GET", "server/{id}")?.let { p ->
            val server = items.firstOrNull { it["id"].text() == p["id"] } ?: return notFound()
            return ok(buildJsonObject {
                put("server", server)
                put("detail", buildJsonObject { put("introduction_html", server["description_html"].text()) })
            })
        }
        if (call.match("GET", "servers") == null) return null
        val sort = call.query("sort").takeUnless { it == "default" || it == "hot" }
        val found = items
            .having("server_types", call.query("type"))
            .having("server_versions", call.query("version"))
            .search(call.query("q"), "name", "description")
            .newestBy(sort?.let(::sortField) ?: "votes")
        return ok(JsonObject(call.page(found) + buildJsonObject {
            put("filters", seed["filters"]!!)
            put("recommended_items", JsonArray(items.filter { it["recommendation_position"].int() > 0 }
                .sortedBy { it["recommendation_position"].int() }))
        }))
    }
}
