// Stand-in for the site's wallpaper API (the mobile gallery and a wallpaper's detail with related
// wallpapers) and its image files, from data/wallpapers.json. Every image file an item names is
// served as one small solid placeholder PNG.
package com.weltevo.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object WallpaperRoutes : StubRoutes {
    override val area = "wallpapers"
    private var items = listOf<JsonObject>()
    private var collection = JsonObject(emptyMap())
    private var detail = JsonObject(emptyMap())

    override fun reset(seed: JsonObject) {
        items = seed.list("items")
        collection = seed["collection"]!!.jsonObject
        detail = seed["detail"]!!.jsonObject
    }

    override fun handle(call: StubCall): MockResponse? {
        placeholder(call, "/uploads/wallpapers/", JsonArray(items))?.let { return it }
        call.match("GET", "wallpaper/{id}")?.let { p ->
            val item = items.firstOrNull { it["id"].text() == p["id"] } ?: return notFound()
            val related = items.filter { it != item }.having("motion_type", item["motion_type"].text()).take(4)
            return ok(buildJsonObject {
                put("wallpaper", item)
                put("related_items", JsonArray(related))
                put("detail", detail)
            })
        }
        if (call.match("GET", "wallpapers/mobile") == null) return null
        val motion = call.query("motion") ?: "all"
        val page = call.page(items.having("motion_type", motion), 12)
        return ok(JsonObject(page + buildJsonObject {
            put("filters", buildJsonObject { put("device", "mobile"); put("motion", motion) })
            put("collection", collection)
        }))
    }
}
