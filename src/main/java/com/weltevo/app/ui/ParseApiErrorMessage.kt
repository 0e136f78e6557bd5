package com.weltevo.app.ui

import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

/**
 * The message a failed request shows: the server's own text from an error answer
 * ({"error": {"message": ...}}), else what [resolveUiErrorMessage] says for a network failure or
 * [fallback].
 */
internal fun MainViewModel.parseApiErrorMessage(throwable: Throwable, fallback: String): String {
    val body = (throwable as? HttpException)?.response()?.errorBody()?.string()
        ?: return resolveUiErrorMessage(throwable, fallback)
    return runCatching { json.parseToJsonElement(body).jsonObject["error"]!!.jsonObject["message"]!!.jsonPrimitive.content }
        .getOrNull()?.takeIf { it.isNotBlank() } ?: fallback
}
