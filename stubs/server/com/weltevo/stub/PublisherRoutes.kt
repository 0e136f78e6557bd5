// Stand-in for the site's creator pages and a user's likes: a user's public profile with the
// resources and skins they published (stats counted from ResourceRoutes and SkinRoutes; their own
// token also lists what waits for audit or was rejected), and the signed-in user's liked resources
// and skins, newest like first.
package com.weltevo.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object PublisherRoutes : StubRoutes {
    override val area = "accounts"

    override fun reset(seed: JsonObject) = Unit

    override fun handle(call: StubCall): MockResponse? {
        call.match("GET", "user/{id}")?.let { p -> return profile(call, p["id"]!!.toInt()) }
        val liked = when {
            call.match("GET", "dashboard/likes/resources") != null -> ResourceActionRoutes.likes to ResourceRoutes.items
            call.match("GET", "dashboard/likes/skins") != null -> SkinRoutes.likes to SkinRoutes.items
            else -> return null
        }
        val user = AccountRoutes.userOf(call) ?: return AccountRoutes.unauthorized()
        val (likes, items) = liked
        val ids = likes.filter { it.second == user["id"].int() }.map { it.first }.reversed()
        return ok(call.page(ids.mapNotNull { id -> items.firstOrNull { it["id"].int() == id } }))
    }

    private fun profile(call: StubCall, id: Int): MockResponse {
        val user = AccountRoutes.user(id) ?: return notFound()
        val own = AccountRoutes.userOf(call)?.get("id").int() == id
        val resources = ResourceRoutes.items.filter { (it["publisher"] as? JsonObject)?.get("id").int() == id }
        val skins = SkinRoutes.items.filter { (it["author"] as? JsonObject)?.get("id").int() == id }
        val shown = { items: List<JsonObject> -> (if (own) items else items.having("status", "approved")).newestBy("created_at") }
        return ok(buildJsonObject {
            put("user", JsonObject(user.filterKeys { it in setOf("id", "username", "nickname", "avatar") }))
            put("stats", buildJsonObject {
                put("resources", resources.having("status", "approved").size)
                put("skins", skins.having("status", "approved").size)
                put("followers", 0)
                put("following", 0)
            })
            put("is_following", false)
            put("resources", JsonArray(shown(resources)))
            put("skins", JsonArray(shown(skins)))
        })
    }
}
