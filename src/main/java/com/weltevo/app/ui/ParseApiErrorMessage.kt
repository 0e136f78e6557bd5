package com.weltevo.app.ui

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

/**
 * The message of a refused request as the server words it: {"error": {"message"}} or a top-level
 * "message" in the error body; [fallback] when the body holds neither.
 */
internal fun parseApiErrorMessage(error: HttpException, fallback: String): String {
    val body = runCatching { error.response()?.errorBody()?.string() }.getOrNull().orEmpty()
    val root = runCatching { Json.parseToJsonElement(body) as? JsonObject }.getOrNull() ?: return fallback
    val message = (root["error"] as? JsonObject)?.get("message") ?: root["message"]
    return runCatching { message?.jsonPrimitive?.contentOrNull }.getOrNull()?.takeIf { it.isNotBlank() } ?: fallback
}
