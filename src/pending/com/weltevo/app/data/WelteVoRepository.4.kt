/*
 * Fetches a server's status off the main thread and fills blank payload fields from the request
 * arguments.
 */
package com.weltevo.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Holds the suspend wrappers that call the remote API and unwrap the envelope data.
class WelteVoRepository(
    private val api: ApiService
) {

    /**
     * The edition, "java" by default, is sent as the type parameter.
     */
    suspend fun fetchServerStatus(
        address: String,
        edition: String = "java"
    ): ServerStatusPayload = withContext(Dispatchers.IO) {
        val origin = api.getServerStatusDirect(
            address = address,
            type = edition
        ).data
        // Blank edition or address fall back to the arguments; a blank source becomes
        // "browser_direct + origin", otherwise "browser_direct + " plus the returned source.
        origin.copy(
            edition = origin.edition.ifBlank { edition },
            address = origin.address.ifBlank { address },
            source = listOf("browser_direct", origin.source.ifBlank { "origin" }).joinToString(" + ")
        )
    }
}
