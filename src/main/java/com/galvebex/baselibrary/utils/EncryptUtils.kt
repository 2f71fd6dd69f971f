package com.galvebex.baselibrary.utils

import java.security.MessageDigest

object EncryptUtils {
    /**
     * MD5 of the UTF-8 bytes as upper-case hex; null for null input.
     */
    fun encryptMD5ToString(data: String?): String? {
        data ?: return null
        val digest = MessageDigest.getInstance("MD5").digest(data.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02X", it) }
    }
}
