package com.dravirex.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

/**
 * DES in CBC mode with PKCS5 padding. The key and the IV are the first 8 bytes (UTF-8) of the
 * strings given; the cipher text is sent as Base64 without line breaks.
 */
class DESCoder(private val key: String, private val iv: String) {

    /**
     * Cipher text of [plain], or null when the key or IV is too short to use.
     */
    fun encrypto(plain: String): String? = try {
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
        // DESKeySpec uses the first 8 key bytes; a shorter key throws, and the catch below returns
        // null.
        val secret = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray(Charsets.UTF_8)))
        // Fewer than 8 IV bytes throw here and also end in null.
        cipher.init(Cipher.ENCRYPT_MODE, secret, IvParameterSpec(iv.toByteArray(Charsets.UTF_8), 0, 8))
        // An 8-byte input pads to 16 bytes and so gives 24 Base64 characters.
        Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
