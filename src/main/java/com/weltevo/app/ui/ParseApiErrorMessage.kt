package com.weltevo.app.ui

import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

/** The site's own error text from [error]'s body (`{"error": {"message": ...}}`), else [fallback]. */
internal fun MainViewModel.parseApiErrorMessage(error: HttpException, fallback: String): String = runCatching {
    json.parseToJsonElement(error.response()?.errorBody()?.string().orEmpty())
        .jsonObject["error"]!!.jsonObject["message"]!!.jsonPrimitive.content
}.getOrNull()?.takeIf { it.isNotBlank() } ?: fallback
