// Stand-in for the site's meta, home, rankings, release and page API, from data/site.json and the
// other areas' state.
package com.weltevo.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object SiteRoutes : StubRoutes {
    override val area = "site"
    private var seed = JsonObject(emptyMap())
    private var release = JsonObject(emptyMap())

    override fun reset(seed: JsonObject) {
        this.seed = seed
        release = seed["latest_release"]!!.jsonObject
    }

    /** Test hook: app/latest answers a release with [versionCode] and [forceUpdate] until the next reset. */
    fun publishRelease(versionCode: Int, forceUpdate: Boolean = false) {
        release = JsonObject(release + mapOf("version_code" to JsonPrimitive(versionCode), "force_update" to JsonPrimitive(forceUpdate)))
    }

    /** The days a login lasts: the login_persist_days of the release app/latest answers. */
    val loginPersistDays: Long get() = release["login_persist_days"].int().toLong()

    /** The resource category named by [slug] in the mobile meta, e.g. "map" gives "地图". */
    fun categoryName(slug: String): String? =
        seed["mobile_meta"]!!.jsonObject.list("resource_categories").firstOrNull { it["slug"].text() == slug }?.get("name")?.text()

    override fun handle(call: StubCall): MockResponse? {
        call.match("GET", "page/{slug}")?.let { p ->
            return seed.list("pages").firstOrNull { it["slug"].text() == p["slug"] }?.let(::ok) ?: notFound()
        }
        return when {
            call.match("GET", "meta") != null -> ok(seed["meta"]!!)
            call.match("GET", "mobile/meta") != null -> ok(seed["mobile_meta"]!!)
            call.match("GET", "app/latest") != null -> ok(release)
            call.match("GET", "mobile/home") != null -> ok(buildJsonObject {
                put("resources", JsonArray(ResourceRoutes.items.newestBy("created_at").take(call.queryInt("resource_limit", 8))))
                put("skins", JsonArray(SkinRoutes.items.newestBy("created_at").take(call.queryInt("skin_limit", 8))))
                put("articles", JsonArray(ArticleRoutes.published().newestBy("created_at").take(call.queryInt("article_limit", 8))))
            })
            call.match("GET", "mobile/rankings") != null -> rankings(call)
            else -> null
        }
    }

    /**
     * Each section's items ranked by their downloads plus likes, so a recorded download or like
     * moves an item; a category keeps only that section filled.
     */
    private fun rankings(call: StubCall): MockResponse {
        val category = call.query("category")
        var hasMore = false
        fun section(key: String, title: String, typeSlug: String, items: List<JsonObject>) = buildJsonObject {
            val shown = if (category == null || category == typeSlug) items.sortedByDescending { it["downloads"].int() + it["likes_count"].int() + it["likes"].int() } else emptyList()
            val page = call.page(shown)
            hasMore = hasMore || page["pagination"]!!.jsonObject.let { it["page"].int() < it["total_pages"].int() }
            put("key", key)
            put("title", title)
            put("type_slug", typeSlug)
            put("items", page["items"]!!)
            put("pagination", page["pagination"]!!)
        }
        fun resources(key: String, title: String, slug: String) =
            section(key, title, slug, ResourceRoutes.items.having("type", categoryName(slug)))
        return ok(buildJsonObject {
            put("mods", resources("mods", "热门附加包", "mod"))
            put("resource_packs", resources("resource_packs", "热门资源包", "resource_pack"))
            put("shaders", resources("shaders", "热门光影", "shader"))
            put("maps", resources("maps", "热门地图", "map"))
            put("skins", section("skins", "热门皮肤", "skin", SkinRoutes.items))
            put("page", call.queryInt("page", 1))
            put("per_page", call.queryInt("per_page", 10))
            put("has_more", hasMore)
        })
    }
}
