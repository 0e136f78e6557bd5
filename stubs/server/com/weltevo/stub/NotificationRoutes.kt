// Stand-in for the site's message centre (dashboard/notifications: the signed-in user's paged
// notifications with the unread count, read, read-all), from data/notifications.json. Other routes
// call notify() when someone comments on or likes a user's item.
package com.weltevo.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object NotificationRoutes : StubRoutes {
    override val area = "notifications"
    private var items = mutableListOf<JsonObject>()

    override fun reset(seed: JsonObject) {
        items = seed.list("items")
    }

    /**
     * Adds an unread notification for user [userId], e.g. `notify(1, "comment", "艾利克斯 评论了你的资源",
     * "很好玩", "/resource/1")` from a comment route; returns its id.
     */
    @Synchronized
    fun notify(userId: Int, type: String, title: String, content: String, link: String): Int {
        val id = items.nextId()
        items.add(buildJsonObject {
            put("id", id); put("user_id", userId); put("type", type); put("title", title)
            put("content", content); put("link", link); put("is_read", false)
            put("created_at", now())
        })
        return id
    }

    @Synchronized
    override fun handle(call: StubCall): MockResponse? {
        val list = call.match("GET", "dashboard/notifications")
        val read = call.match("POST", "dashboard/notifications/read")
        val readAll = call.match("POST", "dashboard/notifications/read-all")
        if (list == null && read == null && readAll == null) return null
        val userId = AccountRoutes.userOf(call)?.get("id").int().takeIf { it > 0 } ?: return AccountRoutes.unauthorized()
        val mine = items.filter { it["user_id"].int() == userId }
        fun markRead(ids: Set<Int>) {
            items = items.map { if (it["id"].int() in ids) JsonObject(it + ("is_read" to JsonPrimitive(true))) else it }.toMutableList()
        }
        return when {
            list != null -> raw(JsonObject(
                call.page(mine.sortedByDescending { it["id"].int() }) + ("success" to JsonPrimitive(true)) +
                    ("unread_count" to JsonPrimitive(mine.count { it["is_read"].text() != "true" })),
            ))
            read != null -> {
                val id = call.body["id"].int()
                markRead(setOf(id))
                ok(buildJsonObject { put("updated", mine.any { it["id"].int() == id }) })
            }
            else -> {
                markRead(mine.map { it["id"].int() }.toSet())
                ok(buildJsonObject { put("updated", true) })
            }
        }
    }
}
