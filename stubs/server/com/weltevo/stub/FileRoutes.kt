// Stand-in for the site's file host (uploads): serves the files of data/files.json, and the files
// uploaded since the last reset, by path with their bytes; any other path gets the server's 404.
package com.weltevo.stub

import java.util.Base64
import kotlinx.serialization.json.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object FileRoutes : StubRoutes {
    override val area = "files"
    private var files = mutableMapOf<String, ByteArray>()

    override fun reset(seed: JsonObject) {
        files = seed.list("files").associate { it["path"].text() to Base64.getDecoder().decode(it["base64"].text()) }.toMutableMap()
    }

    /** Stores an uploaded file, served from now on at [path]. */
    fun put(path: String, bytes: ByteArray) {
        files[path] = bytes
    }

    override fun handle(call: StubCall): MockResponse? {
        if (call.method != "GET") return null
        val bytes = files[call.path] ?: return null
        return MockResponse()
            .setHeader("Content-Type", "application/octet-stream")
            .setBody(Buffer().write(bytes))
    }
}
