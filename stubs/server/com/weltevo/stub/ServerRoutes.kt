// Stand-in for the site's server-list API (list with type/version filters and sorts, a server's
// detail with its related links and online statistics), from data/servers.json, and for the outside
// server-status API (api.mcstatus.io: /v2/status/{java|bedrock}/{address}), which answers a listed
// server's address as online with its players and version, and any other address as offline.
package com.weltevo.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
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
        call.match("GET", "/v2/status/{edition}/{address}")?.let { p -> return status(p.getValue("edition"), p.getValue("address")) }
        call.match("GET", "server/{id}")?.let { p ->
            val server = items.firstOrNull { it["id"].text() == p["id"] } ?: return notFound()
            return ok(detail(server))
        }
        if (call.match("GET", "servers") == null) return null
        val sort = call.query("sort").takeUnless { it == "default" || it == "hot" }
        val found = items
            .having("server_types", call.query("type"))
            .having("server_versions", call.query("version"))
            .search(call.query("q"), "name", "description")
            .newestBy(if (sort == "players") "online_players" else sort?.let(::sortField) ?: "votes")
        return ok(JsonObject(call.page(found) + buildJsonObject {
            put("filters", seed["filters"]!!)
            put("recommended_items", JsonArray(found.filter { it["recommendation_position"].int() > 0 }
                .sortedBy { it["recommendation_position"].int() }))
        }))
    }

    /** The detail of [server]: addresses, online state, versions, types, related links and statistics from its history. */
    private fun detail(server: JsonObject): JsonObject {
        val history = server["history"]?.jsonArray.orEmpty()
        val online = history.map { it.jsonObject["online"] ?: JsonNull }
        return buildJsonObject {
            put("server", server)
            put("detail", buildJsonObject {
                put("address", buildJsonObject { put("bedrock", server["address"].text()); put("display", server["address"].text()) })
                put("introduction_html", server["description_html"].text())
                put("online", buildJsonObject {
                    put("current", server["online_players"].int())
                    put("max", server["max_players"].int())
                    put("is_online", online.lastOrNull() !is JsonNull)
                })
                put("version", group(server["server_versions"]))
                val names = seed["filters"]!!.jsonObject["category_names"]!!.jsonObject
                put("type", group(JsonArray(server["server_types"]!!.jsonArray.map { names[it.text()] ?: it })))
                put("related", buildJsonObject {
                    server["publisher"]?.let { put("publisher", it) }
                    put("qq_group", server["qq_group"].text())
                    put("website", server["website_url"].text())
                })
            })
            put("stats", buildJsonObject {
                put("labels", JsonArray(history.map { it.jsonObject["time"]!! }))
                put("online", JsonArray(online))
                put("max", JsonArray(online.map { if (it is JsonNull) it else JsonPrimitive(server["max_players"].int()) }))
                put("uptime_percentage", if (history.isEmpty()) 0.0 else 100.0 * online.count { it !is JsonNull } / history.size)
            })
        }
    }

    private fun group(list: kotlinx.serialization.json.JsonElement?) = buildJsonObject {
        put("primary", (list as? JsonArray)?.firstOrNull().text())
        put("all", list ?: JsonArray(emptyList()))
    }

    /** A listed server (by its address, or its host alone) is online with its players; any other address is offline. */
    private fun status(edition: String, address: String): MockResponse {
        val server = items.firstOrNull { address == it["address"].text() || address == it["ip"].text() }
        val now = System.currentTimeMillis()
        return raw(buildJsonObject {
            put("online", server != null)
            put("host", address.substringBefore(':'))
            put("port", address.substringAfter(':', "").toIntOrNull() ?: server?.get("port").int().takeIf { it > 0 } ?: if (edition == "bedrock") 19132 else 25565)
            if (server != null) {
                put("version", buildJsonObject { put("name_raw", (server["server_versions"] as? JsonArray)?.firstOrNull().text()) })
                // The player counts are flat fields players_online and players_max in this stub,
                // unlike the mcstatus.io v2 status response, which nests them as online and max in
                // a players object.
                put("players_online", server["online_players"].int())
                put("players_max", server["max_players"].int())
                put("motd_lines", JsonArray(listOf(server["name"]!!, server["description"]!!)))
            }
            put("retrieved_at", now)
            put("expires_at", now + 60_000)
        })
    }
}
