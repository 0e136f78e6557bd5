// Stand-in for the site's API server (and the other hosts the app names): an in-process HTTP server
// on 127.0.0.1 that keeps its data in memory, seeded from stubs/server/data/<area>.json.
package com.weltevo.stub

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** One area's endpoints: its state comes from [area].json and each request it knows gets an answer. */
interface StubRoutes {
    val area: String

    /** Drops the area's state and starts again from [seed]. */
    fun reset(seed: JsonObject)

    /** The answer to [call], or null when the call is not this area's. */
    fun handle(call: StubCall): MockResponse?
}

/**
 * The one stub server of the JVM. It starts on first use and then points the app at itself through
 * the `weltevo.host` system property. Tests call [reset] before each test.
 */
object StubServer {
    /** Every area's routes; a new area adds its object here and its seed file under data/. */
    private val routes: List<StubRoutes> = listOf(
        AccountRoutes,
        SiteRoutes,
        ResourceRoutes,
        ResourceActionRoutes,
        CommentRoutes,
        SkinRoutes,
        ServerRoutes,
        ArticleRoutes,
        SeedRoutes,
        WalletTicketRoutes,
        PlayerSkinRoutes,
        WordleRoutes,
        EncyclopediaRoutes,
        WallpaperRoutes,
        FileRoutes,
        NotificationRoutes,
        ToolRoutes,
        DungeonsRoutes,
        PublisherRoutes,
    )

    private val dataDir = File("stubs/server/data")

    private val server: MockWebServer by lazy {
        MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = answer(StubCall(request))
            }
            start(InetAddress.getByName("127.0.0.1"), 0)
        }
    }

    /** The server's address, e.g. "http://127.0.0.1:41234". */
    val host: String get() = "http://127.0.0.1:${server.port}"

    /** Requests answered so far. */
    val requestCount: Int get() = server.requestCount

    /** Paths under /api/v1/ (e.g. "servers") that answer a server error until the next [reset]. */
    val failing: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /** Reseeds every area from its data file and points the app at this server. */
    @Synchronized
    fun reset() {
        failing.clear()
        routes.forEach { it.reset(Json.parseToJsonElement(File(dataDir, "${it.area}.json").readText()).jsonObject) }
        System.setProperty("weltevo.host", host)
    }

    @Synchronized
    private fun answer(call: StubCall): MockResponse =
        try {
            if (call.path.removePrefix("/api/v1/") in failing) fail(500, "server_error", "服务器错误")
            else routes.firstNotNullOfOrNull { it.handle(call) } ?: fail(404, "not_found", "接口不存在")
        } catch (e: Exception) {
            fail(500, "server_error", e.toString())
        }
}

/** A request as the route modules read it. */
class StubCall(request: RecordedRequest) {
    val method: String = request.method.orEmpty()
    val path: String = request.requestUrl?.encodedPath.orEmpty()
    private val url = request.requestUrl
    private val headers = request.headers
    private val raw: ByteArray = request.body.readByteArray()
    private val contentType = request.getHeader("Content-Type").orEmpty()

    /** The file parts of a multipart body: field name, file name and bytes, in request order. */
    val files = mutableListOf<Triple<String, String, ByteArray>>()

    /** The JSON body, or a form or multipart body's text fields as an object of strings; empty otherwise. */
    val body: JsonObject = raw.let { bytes ->
        val text = String(bytes)
        val type = contentType
        when {
            type.startsWith("multipart/form-data") -> {
                // A file part gives its file name as the field's value (and its bytes in [files]);
                // a repeated field gives a list.
                val fields = mutableMapOf<String, MutableList<String>>()
                val reader = MultipartReader(Buffer().write(bytes), type.substringAfter("boundary=").trim('"'))
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"].orEmpty()
                    val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1).orEmpty()
                    val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                    if (fileName != null) files += Triple(name, fileName, part.body.readByteArray())
                    fields.getOrPut(name) { mutableListOf() } += fileName ?: part.body.readUtf8()
                }
                JsonObject(fields.mapValues { (_, v) -> if (v.size == 1) JsonPrimitive(v[0]) else JsonArray(v.map(::JsonPrimitive)) })
            }
            type.startsWith("application/json") -> Json.parseToJsonElement(text).jsonObject
            type.startsWith("application/x-www-form-urlencoded") -> JsonObject(
                text.split('&').filter { '=' in it }.associate {
                    decode(it.substringBefore('=')) to JsonPrimitive(decode(it.substringAfter('=')))
                },
            )
            else -> JsonObject(emptyMap())
        }
    }

    /** The bytes of the multipart file part [name], or null. */
    fun fileBytes(name: String): ByteArray? = files.firstOrNull { it.first == name }?.third

    /** The token of an "Authorization: Bearer <token>" header. */
    val bearer: String? get() = headers["Authorization"]?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotBlank() }

    fun query(name: String): String? = url?.queryParameter(name)?.takeIf { it.isNotBlank() }

    fun queryInt(name: String, default: Int): Int = query(name)?.toIntOrNull() ?: default

    fun text(name: String): String = body[name].text()

    /**
     * The path parameters when [method] and [pattern] match, e.g. "resource/{id}" gives {id=3};
     * a pattern without a leading "/" lies under /api/v1/.
     */
    fun match(method: String, pattern: String): Map<String, String>? {
        if (method != this.method) return null
        val want = (if (pattern.startsWith("/")) pattern else "/api/v1/$pattern").split('/')
        val have = path.split('/')
        if (want.size != have.size) return null
        val params = mutableMapOf<String, String>()
        for ((w, h) in want.zip(have)) {
            if (w.startsWith("{")) params[w.trim('{', '}')] = decode(h) else if (w != h) return null
        }
        return params
    }

    /** A page of [items] by the page and per_page parameters, as {items, pagination}. */
    fun page(items: List<JsonObject>, defaultPerPage: Int = 10): JsonObject {
        val page = queryInt("page", 1).coerceAtLeast(1)
        val perPage = queryInt("per_page", defaultPerPage).coerceAtLeast(1)
        return buildJsonObject {
            put("items", JsonArray(items.drop((page - 1) * perPage).take(perPage)))
            put("pagination", buildJsonObject {
                put("page", page)
                put("per_page", perPage)
                put("total", items.size)
                put("total_pages", (items.size + perPage - 1) / perPage)
            })
        }
    }

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")
}

/** The site's success envelope around [data]. */
fun ok(data: JsonElement): MockResponse = raw(buildJsonObject { put("success", true); put("data", data) })

/** The site's error answer: an HTTP [status] with {"error": {"code", "message"}}. */
fun fail(status: Int, code: String, message: String): MockResponse = raw(
    buildJsonObject {
        put("success", false)
        put("error", buildJsonObject { put("code", code); put("message", message) })
    },
    status,
)

fun raw(body: JsonElement, status: Int = 200): MockResponse = MockResponse()
    .setResponseCode(status)
    .setHeader("Content-Type", "application/json; charset=utf-8")
    .setBody(body.toString())

/** [bytes] as a PNG answer. */
fun png(bytes: ByteArray): MockResponse = MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(bytes))

/** [image] as a PNG answer. */
fun png(image: BufferedImage): MockResponse = png(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())

/** One small solid PNG, served for every image file the seed data names without bytes of its own. */
private val placeholderPng = Base64.getDecoder().decode(
    "iVBORw0KGgoAAAANSUhEUgAAAAkAAAAQCAIAAABLKsIUAAAAE0lEQVR42mOwyluKCzGMyg16OQC1HbtR0yZcTQAAAABJRU5ErkJggg==",
)

/** The placeholder PNG when [call] GETs a path under [prefix] that [data] names somewhere; else null. */
fun placeholder(call: StubCall, prefix: String, data: JsonElement): MockResponse? {
    fun names(e: JsonElement): Boolean = when (e) {
        is JsonObject -> e.values.any(::names)
        is JsonArray -> e.any(::names)
        else -> e.text() == call.path
    }
    return if (call.method == "GET" && call.path.startsWith(prefix) && names(data)) png(placeholderPng) else null
}

fun notFound(): MockResponse = fail(404, "not_found", "内容不存在或已下线")

fun JsonElement?.text(): String = (this as? JsonPrimitive)?.contentOrNull.orEmpty()

fun JsonElement?.int(): Int = (this as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: 0

/** The seed file's list under [key]. */
fun JsonObject.list(key: String): MutableList<JsonObject> =
    (this[key] as? JsonArray).orEmpty().map { it.jsonObject }.toMutableList()

/**
 * Items whose [field] holds [value]: the field is a text or number, or a list of texts or of
 * objects named by slug, name or version. A null, blank or "all" value keeps every item.
 */
fun List<JsonObject>.having(field: String, value: String?): List<JsonObject> {
    if (value.isNullOrBlank() || value == "all") return this
    return filter { item ->
        when (val v = item[field]) {
            is JsonArray -> v.any { e ->
                if (e is JsonObject) listOf("slug", "name", "version").any { e[it].text() == value } else e.text() == value
            }
            else -> v.text() == value
        }
    }
}

/** Items where one of [fields] contains [q], ignoring case; a blank q keeps every item. */
fun List<JsonObject>.search(q: String?, vararg fields: String): List<JsonObject> =
    if (q.isNullOrBlank()) this else filter { item -> fields.any { item[it].text().contains(q, ignoreCase = true) } }

/** Highest [field] first: numbers by value, other texts (such as dates) by their order. */
fun List<JsonObject>.newestBy(field: String): List<JsonObject> = sortedWith(
    compareByDescending<JsonObject> { it[field]?.jsonPrimitive?.doubleOrNull }.thenByDescending { it[field].text() },
)

/** The next free id of these items: one above the highest. */
fun List<JsonObject>.nextId(): Int = (maxOfOrNull { it["id"].int() } ?: 0) + 1

/** The time now in [zone], [days] later, as the site writes it, e.g. "2026-01-31 08:00:00". */
fun now(zone: ZoneId = ZoneId.systemDefault(), days: Long = 0): String = LocalDateTime.now(zone).plusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

/**
 * Records a like of [kind] item [id] by [call]'s user among these (item id, user id) pairs and gives
 * the change of its count: a logged-in user's like toggles, and a new one tells the item's owner;
 * an anonymous like only counts up.
 */
fun MutableSet<Pair<Int, Int>>.toggleLike(call: StubCall, kind: String, id: Int): Int {
    val user = AccountRoutes.userOf(call)?.takeIf { it["id"].int() != 0 } ?: return 1
    if (remove(id to user["id"].int())) return -1
    add(id to user["id"].int())
    NotificationRoutes.notifyOwner(user, kind, id)
    return 1
}

/** Replaces item [id] with [change] of it; null when there is no such item. */
fun MutableList<JsonObject>.update(id: Int, change: (JsonObject) -> Map<String, JsonElement>): JsonObject? {
    val index = indexOfFirst { it["id"].int() == id }
    if (index < 0) return null
    return JsonObject(change(this[index])).also { this[index] = it }
}
