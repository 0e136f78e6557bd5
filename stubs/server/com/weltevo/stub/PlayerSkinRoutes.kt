// Stand-in for the skins host's player-skin file (tools/player-skin/file?identifier=): a 64x64 PNG
// in the player's colour for the players in data/player-skins.json, 404 for anyone else.
package com.weltevo.stub

import java.awt.image.BufferedImage
import kotlinx.serialization.json.JsonObject
import okhttp3.mockwebserver.MockResponse

object PlayerSkinRoutes : StubRoutes {
    override val area = "player-skins"
    private var players = listOf<JsonObject>()

    override fun reset(seed: JsonObject) {
        players = seed.list("players")
    }

    override fun handle(call: StubCall): MockResponse? {
        call.match("GET", "tools/player-skin/file") ?: return null
        return skin(call.query("identifier"))?.let { png(it.second) } ?: notFound()
    }

    /** The player named by [identifier] (name or UUID, dashes optional) and their skin, or null. */
    fun skin(identifier: String?): Pair<JsonObject, BufferedImage>? {
        val id = identifier?.replace("-", "") ?: return null
        val player = players.firstOrNull {
            it["name"].text().equals(id, ignoreCase = true) || it["uuid"].text().replace("-", "").equals(id, ignoreCase = true)
        } ?: return null
        val skin = BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)
        val argb = player["color"].text().removePrefix("#").toLong(16).toInt() or (0xFF shl 24)
        for (y in 0 until 64) for (x in 0 until 64) skin.setRGB(x, y, argb)
        return player to skin
    }
}
