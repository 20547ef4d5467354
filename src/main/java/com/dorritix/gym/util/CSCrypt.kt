/*
 * Encrypts a string with an RSA public key and returns the ciphertext as Base64. The key is either
 * passed in as raw X.509 bytes or, when none is given, read as Base64 text from the lazily built
 * presenter and decoded by bytesPublicKey. Each failure along the way ends in a null result rather
 * than an exception.
 */
package com.dorritix.gym.util

import com.dorritix.gym.ui.main.CommonPresenter

import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

/**
 * RSAEncryptTool
 */
object CSCrypt {

    // 加密实现
    private const val TRANSFORMATION = "RSA"

    private val presenter: CommonPresenter by lazy {
        CommonPresenter()
    }

    // 将SPKI Base64转化为实际key
    private suspend fun bytesPublicKey(): ByteArray? {
        // A missing key becomes an empty string, so missing and empty both return null here.
        val publicKey = presenter.publicKey() ?: ""
        if (publicKey.isNullOrEmpty()) {
            return null
        }
        var publicKeyBytes: ByteArray? = null
        try {
            publicKeyBytes = Base64Tool.decode(publicKey)
        } catch (e: Exception) {
            CSLogger.e(this, e.message ?: "")
        }
        return publicKeyBytes
    }

    //对明文用RSA公钥加密，注：明文长度必须在密钥长度之内
    suspend fun encryptWithPublicKey(target: String?, pk:ByteArray? = null): String? {
        CSLogger.e(this,"encryptWithPublicKey: target length: ${target?.length ?: 0}")
        if (target.isNullOrEmpty()) {
            return null
        }
        // A caller's key wins; the presenter is asked only when pk is null.
        val publicKey = pk?: bytesPublicKey()
        CSLogger.e(this,"encryptWithPublicKey: publicKey: $publicKey")
        if (publicKey == null) {
            return null
        }
        var cipherBase64: String? = null
        try {
            val x509EncodedKeySpec = X509EncodedKeySpec(publicKey)
            val keyFactory = KeyFactory.getInstance(TRANSFORMATION)
            val myPublicKey: PublicKey = keyFactory.generatePublic(x509EncodedKeySpec)
            // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit (256-byte) key accepts at most 245
            // plaintext bytes; longer input makes doFinal throw, which is caught and returns null.
            val cipher = Cipher.getInstance("RSA/None/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, myPublicKey)
            // Kotlin's toByteArray encodes as UTF-8, so the limit counts bytes: a Chinese
            // character uses three.
            val cipherBytes = cipher.doFinal(target.toByteArray())
            cipherBase64 = Base64Tool.encode(cipherBytes)
        } catch (e: Exception) {
            CSLogger.e(this,"encryptWithPublicKey error: $e")
            e.printStackTrace()
        }
        CSLogger.e(this,"encryptWithPublicKey: result: $cipherBase64")
        return cipherBase64
    }

}
