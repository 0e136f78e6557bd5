// Stand-in for the site's skin API (list and detail), from data/skins.json.
package com.weltevo.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import okhttp3.mockwebserver.MockResponse

object SkinRoutes : StubRoutes {
    override val area = "skins"
    var items = mutableListOf<JsonObject>()
        private set

    override fun reset(seed: JsonObject) {
        items = seed.list("items")
    }

    override fun handle(call: StubCall): MockResponse? {
        call.match("GET", "skins/{id}")?.let { p ->
            val skin = items.firstOrNull { it["id"].text() == p["id"] } ?: return notFound()
            return ok(buildJsonObject {
                put("skin", skin)
                put("hot_items", JsonArray(items.filter { it != skin }.newestBy("downloads").take(4)))
            })
        }
        if (call.match("GET", "skins") == null) return null
        return ok(call.page(items.search(call.query("search"), "name").newestBy(sortField(call.query("sort")))))
    }
}
