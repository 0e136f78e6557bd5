/*
 * Serializable request body holding a single email string, encoded under the JSON key email.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ProfileEmailCodeRequest(val email: String)
