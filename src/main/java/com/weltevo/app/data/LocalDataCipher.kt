package com.weltevo.app.data

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts the values LocalDownloadStore keeps with AES-256-GCM (authenticated). The key is made
 * once and kept in the app's private preferences. Encrypted values carry the [PREFIX]; values
 * without it are plaintext from before encryption and are returned as they are, so the store
 * can migrate them on read.
 */
class LocalDataCipher(context: Context) {
    private val key: SecretKey = loadOrCreateKey(context)
    private val random = SecureRandom()

    fun encrypt(plaintext: String): String {
        val iv = ByteArray(IV_BYTES).also(random::nextBytes)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        val sealed = iv + cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        return PREFIX + Base64.encodeToString(sealed, Base64.NO_WRAP)
    }

    /** Plaintext for an encrypted value, the value itself when it was never encrypted, null when it fails to open. */
    fun decryptOrNull(raw: String): String? {
        if (!isEncrypted(raw)) return raw
        return runCatching {
            val sealed = Base64.decode(raw.removePrefix(PREFIX), Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, sealed, 0, IV_BYTES))
            String(cipher.doFinal(sealed, IV_BYTES, sealed.size - IV_BYTES), Charsets.UTF_8)
        }.getOrNull()
    }

    fun isEncrypted(raw: String): Boolean = raw.startsWith(PREFIX)

    private fun loadOrCreateKey(context: Context): SecretKey {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.getString(KEY_NAME, null)?.let {
            return SecretKeySpec(Base64.decode(it, Base64.NO_WRAP), "AES")
        }
        val created = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        prefs.edit().putString(KEY_NAME, Base64.encodeToString(created.encoded, Base64.NO_WRAP)).commit()
        return created
    }

    private companion object {
        const val PREFIX = "enc1:"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_BYTES = 12
        const val TAG_BITS = 128
        const val PREFS_NAME = "weltevo_local_data_key"
        const val KEY_NAME = "aes_key"
    }
}
