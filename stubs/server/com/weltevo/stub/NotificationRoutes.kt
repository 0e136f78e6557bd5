// Stand-in for the site's message centre (dashboard/notifications: the signed-in user's paged
// notifications with the unread count, read, read-all), from data/notifications.json. The comment
// and like routes call notifyOwner() when someone comments on or likes a user's item.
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

    /**
     * Tells the owner (publisher, author or user_id) of [kind] item [id] ("resource", "skin",
     * "article" or "server") that [actor] liked it, or commented [comment] on it; nothing for the
     * actor's own item or an item without an owner.
     */
    fun notifyOwner(actor: JsonObject, kind: String, id: Int, comment: String? = null) {
        val (items, label) = when (kind) {
            "resource" -> ResourceRoutes.items to "资源"
            "skin" -> SkinRoutes.items to "皮肤"
            "article" -> ArticleRoutes.items to "文章"
            "server" -> ServerRoutes.items to "服务器"
            else -> return
        }
        val item = items.firstOrNull { it["id"].int() == id } ?: return
        val owner = listOf("publisher", "author").firstNotNullOfOrNull { (item[it] as? JsonObject)?.get("id") }?.int() ?: item["user_id"].int()
        if (owner == 0 || owner == actor["id"].int()) return
        val name = actor["nickname"].text().ifBlank { actor["username"].text() }
        val title = item["title"].text().ifBlank { item["name"].text() }
        if (comment == null) notify(owner, "like", "$name 赞了你的$label「$title」", "", "/$kind/$id")
        else notify(owner, "comment", "$name 评论了你的$label「$title」", comment, "/$kind/$id")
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
