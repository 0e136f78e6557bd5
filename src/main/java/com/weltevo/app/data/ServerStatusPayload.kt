/*
 * Holds one server status result that kotlinx.serialization decodes, with @SerialName mapping the
 * snake_case JSON keys onto camelCase properties. Every property has a default, so a missing key
 * decodes to an empty value instead of failing.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Protocol, latency, srvRecord and errorMessage default to null, so their absence stays visible,
 * while counts and timestamps default to 0, which cannot be told apart from a real zero.
 */
@Serializable
data class ServerStatusPayload(
    val address: String = "",
    val edition: String = "java",
    val online: Boolean = false,
    val host: String = "",
    val port: Int = 0,
    @SerialName("ip_address") val ipAddress: String = "",
    @SerialName("srv_record") val srvRecord: ServerStatusSrvRecord? = null,
    val version: String = "",
    val protocol: Int? = null,
    @SerialName("players_online") val playersOnline: Int = 0,
    @SerialName("players_max") val playersMax: Int = 0,
    @SerialName("player_names") val playerNames: List<String> = emptyList(),
    @SerialName("motd_lines") val motdLines: List<String> = emptyList(),
    val favicon: String = "",
    val software: String = "",
    val map: String = "",
    val gamemode: String = "",
    val latency: Int? = null,
    @SerialName("retrieved_at") val retrievedAt: Long = 0,
    @SerialName("expires_at") val expiresAt: Long = 0,
    @SerialName("error_message") val errorMessage: String? = null
)
