// Stand-in for the site's resource actions: like, download count and resource submission
// (multipart, Bearer; stored pending audit, its uploaded cover and pictures served under
// /uploads/resources/), on the resources of ResourceRoutes.
package com.weltevo.stub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object ResourceActionRoutes : StubRoutes {
    override val area = "resources"

    /** (resource id, user id) pairs of the likes logged-in users gave, oldest first. */
    val likes = mutableSetOf<Pair<Int, Int>>()

    override fun reset(seed: JsonObject) = likes.clear()

    override fun handle(call: StubCall): MockResponse? {
        call.match("POST", "resource/{id}/like")?.let { p -> return like(call, p["id"]!!.toInt()) }
        call.match("POST", "resource/{id}/download")?.let { p ->
            val item = ResourceRoutes.items.update(p["id"]!!.toInt()) { it + ("downloads" to JsonPrimitive(it["downloads"].int() + 1)) } ?: return notFound()
            return ok(buildJsonObject { put("links", item["download_links"] ?: JsonArray(emptyList())); put("downloads", item["downloads"].int()) })
        }
        if (call.match("POST", "resources") != null) return submit(call)
        return null
    }

    /** A logged-in user's like toggles; an anonymous like only counts up. */
    private fun like(call: StubCall, id: Int): MockResponse {
        val delta = likes.toggleLike(call, "resource", id)
        val item = ResourceRoutes.items.update(id) { it + ("likes_count" to JsonPrimitive(it["likes_count"].int() + delta)) } ?: return notFound()
        return ok(buildJsonObject { put("new_count", item["likes_count"].int()) })
    }

    /** Stores a submission as pending; a resource_id edits the submitter's own resource. */
    private fun submit(call: StubCall): MockResponse {
        val user = AccountRoutes.userOf(call) ?: return AccountRoutes.unauthorized()
        val body = call.body
        if (body["title"].text().isBlank()) return fail(422, "invalid_title", "请填写资源标题")
        val editId = body["resource_id"].text().toIntOrNull()
        val old = editId?.let { id -> ResourceRoutes.items.firstOrNull { it["id"].int() == id } }
        if (editId != null && (old == null || old["publisher"]?.jsonObject?.get("id").int() != user["id"].int())) {
            return fail(403, "forbidden", "只能修改自己发布的资源")
        }
        val platformIds = Json.parseToJsonElement(body["platform_ids"].text().ifBlank { "[]" }).jsonArray.map { it.int() }
        val knownPlatforms = ResourceRoutes.items.flatMap { (it["platforms"] as? JsonArray).orEmpty() }.map { it.jsonObject }.distinctBy { it["id"].int() }
        // The cover and gallery parts are stored under /uploads/resources/ by their file names.
        call.files.filter { it.first in setOf("cover_image", "new_images[]") }.forEach { (_, name, bytes) -> FileRoutes.put("/uploads/resources/$name", bytes) }
        val now = now()
        val item = buildJsonObject {
            put("id", editId ?: ResourceRoutes.items.nextId())
            put("title", body["title"].text())
            put("description", body["description"].text())
            put("type", JsonArray(listOf(JsonPrimitive(SiteRoutes.categoryName(body["type"].text()) ?: body["type"].text()))))
            put("platforms", JsonArray(knownPlatforms.filter { it["id"].int() in platformIds }))
            put("download_links", Json.parseToJsonElement(body["download_links"].text().ifBlank { "[]" }))
            put("video_url", body["video_url"].text())
            put("cover_image", body["cover_image"].text().ifBlank { null }?.let { "/uploads/resources/$it" } ?: old?.get("cover_image")?.text())
            put("images", JsonArray(files(body["new_images[]"]).map { JsonPrimitive("/uploads/resources/$it") }))
            put("resource_platform", "bedrock")
            put("status", "pending")
            put("downloads", old?.get("downloads").int())
            put("likes_count", old?.get("likes_count").int())
            put("publisher", buildJsonObject { put("id", user["id"].int()); put("username", user["username"].text()); put("nickname", user["nickname"].text()) })
            put("created_at", old?.get("created_at")?.text() ?: now)
            put("updated_at", now)
        }
        ResourceRoutes.items.removeAll { it["id"].int() == item["id"].int() }
        ResourceRoutes.items += item
        return ok(buildJsonObject {
            put("resource", item)
            put("audit", buildJsonObject { put("status", "pending"); put("status_label", "pending") })
        })
    }

    private fun files(part: JsonElement?): List<String> = when (part) {
        is JsonArray -> part.map { it.text() }
        null -> emptyList()
        else -> listOf(part.text())
    }
}
