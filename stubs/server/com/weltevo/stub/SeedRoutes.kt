// Stand-in for the site's seed-library API (list and detail), from data/seeds.json.
package com.weltevo.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object SeedRoutes : StubRoutes {
    override val area = "seeds"
    private var seed = JsonObject(emptyMap())
    private var items = mutableListOf<JsonObject>()

    override fun reset(seed: JsonObject) {
        this.seed = seed
        items = seed.list("items")
    }

    override fun handle(call: StubCall): MockResponse? {
        call.match("GET", "seeds/{id}")?.let { p ->
            return items.firstOrNull { it["id"].text() == p["id"] }?.let(::ok) ?: notFound()
        }
        if (call.match("GET", "seeds") == null) return null
        val filters = listOf(
            "edition" to "edition", "source" to "source_type", "version" to "game_version",
            "structure" to "structures", "biome" to "biomes", "category" to "category",
        )
        val found = filters.fold(items.search(call.query("q"), "title", "summary", "seed_code") as List<JsonObject>) { list, (name, field) ->
            list.having(field, call.query(name))
        }.newestBy("published_at")
        return ok(JsonObject(call.page(found) + buildJsonObject {
            put("filters", seed["filters"]!!)
            put("selected_filters", buildJsonObject {
                put("query", call.query("q").orEmpty())
                filters.forEach { (name, _) -> put(name, call.query(name) ?: "all") }
            })
        }))
    }
}
