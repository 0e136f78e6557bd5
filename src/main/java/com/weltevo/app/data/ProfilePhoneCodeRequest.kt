/*
 * Serializable request body holding a single phone string, encoded under the JSON key phone.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ProfilePhoneCodeRequest(val phone: String)
