// Stand-in for the site's Minecraft Dungeons 2 topic API (mobile/minecraft-dungeons-2), from
// data/dungeons.json, and its images (/uploads/dungeons2/: the hero and the gallery) as the solid
// placeholder PNG.
package com.weltevo.stub

import kotlinx.serialization.json.JsonObject
import okhttp3.mockwebserver.MockResponse

object DungeonsRoutes : StubRoutes {
    override val area = "dungeons"
    private var topic = JsonObject(emptyMap())

    override fun reset(seed: JsonObject) {
        topic = seed
    }

    override fun handle(call: StubCall): MockResponse? =
        if (call.match("GET", "mobile/minecraft-dungeons-2") != null) ok(topic) else placeholder(call, "/uploads/dungeons2/", topic)
}
