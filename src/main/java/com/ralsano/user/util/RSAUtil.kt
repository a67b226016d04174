/*
 * Encrypts bytes with an RSA public key decoded from base64 X.509 text and returns the ciphertext
 * as base64 without line breaks.
 */
package com.ralsano.user.util

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAUtil {
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    /** The server's public key, base64 of its X.509 encoding. */
    fun getPublicKey(key: String): PublicKey =
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))

    /**
     * PKCS#1 v1.5 padding adds random bytes, so the same data encrypts differently on each call,
     * and the input may be at most the key size minus 11 bytes.
     */
    fun encryptDataByPublicKey(data: ByteArray, key: PublicKey): String =
        Cipher.getInstance(TRANSFORMATION).run {
            init(Cipher.ENCRYPT_MODE, key)
            Base64.encodeToString(doFinal(data), Base64.NO_WRAP)
        }
}
