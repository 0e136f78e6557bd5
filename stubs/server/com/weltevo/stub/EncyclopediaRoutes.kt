// Stand-in for the site's encyclopedia API (a dataset's index and one entry's detail), from
// data/encyclopedia.json: datasets hold their meta and entries, details are keyed "type/slug" and
// name their related entries by "type/slug". The entries' and details' images are served as the
// solid placeholder PNG.
package com.weltevo.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object EncyclopediaRoutes : StubRoutes {
    override val area = "encyclopedia"
    private var datasets = JsonObject(emptyMap())
    private var details = JsonObject(emptyMap())

    override fun reset(seed: JsonObject) {
        datasets = seed["datasets"]!!.jsonObject
        details = seed["details"]!!.jsonObject
    }

    /** The entries of dataset [type], each with its canonical path /encyclopedia/{type}/{slug}. */
    private fun entries(type: String): List<JsonObject> = (datasets[type] as? JsonObject)?.list("entries").orEmpty()
        .map { JsonObject(it + ("canonical_path" to JsonPrimitive("/encyclopedia/$type/${it["slug"].text()}"))) }

    private fun entry(ref: String): JsonObject? = entries(ref.substringBefore('/')).firstOrNull { it["slug"].text() == ref.substringAfter('/') }

    override fun handle(call: StubCall): MockResponse? {
        placeholder(call, "/assets/images/encyclopedia/", JsonObject(datasets + details))?.let { return it }
        call.match("GET", "encyclopedia/{type}/{slug}")?.let { p ->
            val ref = "${p["type"]}/${p["slug"]}"
            val entry = entry(ref) ?: return notFound()
            val detail = details[ref] as? JsonObject ?: JsonObject(emptyMap())
            return ok(JsonObject(detail - "related" - "related_links" + mapOf(
                "entry" to JsonObject(entry + ("related_links" to (detail["related_links"] ?: JsonObject(emptyMap())))),
                "related_entries" to JsonArray((detail["related"] as? JsonArray).orEmpty().mapNotNull { entry(it.text()) }),
            )))
        }
        val type = call.match("GET", "encyclopedia/{type}")?.get("type") ?: return null
        val dataset = datasets[type] as? JsonObject ?: return notFound()
        val entries = entries(type)
        return ok(buildJsonObject {
            put("meta", JsonObject(dataset["meta"]!!.jsonObject + ("total_entries" to JsonPrimitive(entries.size))))
            put("entries", JsonArray(entries))
        })
    }
}
