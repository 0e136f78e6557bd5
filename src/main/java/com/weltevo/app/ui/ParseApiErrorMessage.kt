package com.weltevo.app.ui

import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

/**
 * The message of the server's error body ({"error": {"message": ...}}) of a failed HTTP call, or
 * [fallback] when there is none.
 */
internal fun MainViewModel.parseApiErrorMessage(throwable: Throwable, fallback: String): String {
    val body = (throwable as? HttpException)?.let { runCatching { it.response()?.errorBody()?.string() }.getOrNull() }
    return body?.let {
        runCatching { json.parseToJsonElement(it).jsonObject["error"]?.jsonObject?.get("message")?.jsonPrimitive?.content }.getOrNull()
    }?.takeIf { it.isNotBlank() } ?: fallback
}
