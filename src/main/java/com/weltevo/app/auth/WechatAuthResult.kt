/*
 * Holds one login outcome: a non-blank code, or an error message.
 */
package com.weltevo.app.auth

data class WechatAuthResult(
    val code: String = "",
    val errorMessage: String? = null
)
