/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, carrying ciphertext as
 * Base64 text. The constructor hashes the seed constant with SHA-256 to get the key and builds the
 * IV once, and every call reuses both. One Cipher object is shared by both methods and
 * re-initialised in the needed mode at the start of each call.
 */
package com.zalbezo.gp.utils

import android.util.Base64
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AESEncode {
    private val key: SecretKeySpec
    private val spec: AlgorithmParameterSpec
    private val cipher: Cipher

    init {
        val digest = MessageDigest.getInstance("SHA-256")
        val charset = Charset.forName("UTF-8")
        val seedBytes = SEED_16_CHARACTER.toByteArray(charset)
        digest.update(seedBytes)
        val keyBytes = ByteArray(32)
        // SHA-256 yields exactly 32 bytes, so this copies the whole digest and the key is AES-256.
        System.arraycopy(digest.digest(), 0, keyBytes, 0, 32)
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        key = SecretKeySpec(keyBytes, "AES")
        spec = getIV()
    }

    // All-zero 16-byte IV
    fun getIV(): AlgorithmParameterSpec {
        val iv = ByteArray(16)
        return IvParameterSpec(iv)
    }

    @Throws(Exception::class)
    fun encrypt(plainText: String?): String {
        try {
            // Null or empty input returns "" without using the cipher; a failure below also
            // returns "", so an empty result does not show which case happened.
            if (plainText == null || "" == plainText)
                return ""

            cipher.init(Cipher.ENCRYPT_MODE, key, spec)
            val bytes = plainText.toByteArray(Charset.forName("UTF-8"))

            val encrypted = cipher.doFinal(bytes)
            // Base64.DEFAULT wraps lines and ends with a newline, which decrypt's DEFAULT decoding
            // accepts.
            return String(Base64.encode(encrypted, Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    @Throws(Exception::class)
    fun decrypt(cryptedText: String?): String {
        try {
            if (cryptedText == null || "" == cryptedText)
                return ""
            cipher.init(Cipher.DECRYPT_MODE, key, spec)
            val bytes = Base64.decode(cryptedText, Base64.DEFAULT)

            val decrypted = cipher.doFinal(bytes)
            // Uses the platform default charset, which on Android is UTF-8, matching encrypt.
            return String(decrypted)
        } catch (e: Exception) {
            e.printStackTrace()
            // Data that does not decrypt is an error, not an empty plaintext.
            throw e
        }
    }

    companion object {
        const val SEED_16_CHARACTER = "PLACEHOLDER_SEED"
    }
}
