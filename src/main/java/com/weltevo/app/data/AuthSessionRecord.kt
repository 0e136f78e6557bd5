/*
 * Holds a session token, user identity fields and expiry time in milliseconds.
 */
package com.weltevo.app.data

data class AuthSessionRecord(
    val token: String = "",
    val username: String = "",
    val nickname: String? = null,
    val email: String? = null,
    val expiresAtMillis: Long = 0L,
)
