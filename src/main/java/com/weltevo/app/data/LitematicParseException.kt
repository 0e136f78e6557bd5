/*
 * Carries parse failures, each with a user-facing message and an optional cause.
 */
package com.weltevo.app.data

class LitematicParseException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
