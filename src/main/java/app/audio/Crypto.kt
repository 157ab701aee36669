/*
 * Encrypts strings with AES in CBC mode and wraps the result behind a random filler prefix.
 * encrypt calls aesEncrypt, which zero-fills the message bytes to whole 16-byte blocks, then
 * prepends a length byte and that many random characters. decrypt reads the length byte, skips the
 * prefix and passes the rest to aesDecrypt. The mutable key and iv fields are read on every call,
 * so both must hold byte lengths that AES accepts before either direction is used.
 */
package app.audio

import java.util.Arrays
import java.util.Random
import java.util.zip.CRC32
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object Crypto {
    @JvmField
    var key: String = f.a_2.c(byteArrayOf(), "")
    @JvmField
    var iv: String = f.a_2.c(byteArrayOf(), "")

    private var alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"

    /**
     * The alphabet is replaced only when the computed string is non-empty, so it never becomes
     * empty and randomString's nextInt bound stays positive.
     */
    init {
        alphabet = f.a_2.c(byteArrayOf(), "").ifEmpty { alphabet }
    }

    /**
     * Each character is drawn independently from the alphabet; a length of 0 returns an empty
     * string.
     */
    private fun randomString(length: Int): String {

        val sb = StringBuilder()
        val random = Random()
        for (i in 0 until length) {
            sb.append(alphabet[random.nextInt(alphabet.length)])
        }
        return sb.toString()
    }

    // Layout: [prefix length][random prefix][AES ciphertext]
    fun encrypt(message: String): ByteArray {
        val ciphertext = aesEncrypt(message)

        // The prefix length depends only on the message: the CRC32 of a fixed string joined with
        // the message, taken modulo 32, with 0 raised to 1. For example, a CRC value of 70 gives
        // 70 % 32 = 6 filler characters, so the prefix is always 1 to 31 characters long.
        val c = CRC32()
        c.update((f.a_2.c(byteArrayOf(), "") + message).toByteArray())
        var pl = (c.value % 32).toInt()
        if (pl == 0) pl = 1
        val prefix = randomString(pl)

        val bytes = ByteArray(1 + prefix.length + ciphertext.size)
        bytes[0] = pl.toByte()
        // prefix.length is used as the byte count, which holds only while every alphabet character
        // encodes to one byte.
        System.arraycopy(prefix.toByteArray(), 0, bytes, 1, prefix.length)
        System.arraycopy(ciphertext, 0, bytes, 1 + prefix.length, ciphertext.size)

        return bytes
    }

    fun decrypt(result: ByteArray): String {
        val prefixLength = result[0].toInt() and 0xFF
        // Input shorter than 1 + prefixLength gives a negative size and throws
        // NegativeArraySizeException.
        val ciphertext = ByteArray(result.size - 1 - prefixLength)
        System.arraycopy(result, 1 + prefixLength, ciphertext, 0, ciphertext.size)

        return aesDecrypt(ciphertext)
    }

    fun aesEncrypt(message: String): ByteArray {
        var msg = message.toByteArray()
        // Zero-pad to a multiple of the 16-byte block size
        if (msg.size % 16 != 0) {
            // For example, a 20-byte message becomes (1 + 1) * 16 = 32 bytes, the last 12 of them
            // zero. Messages that are already a multiple of 16 skip this step.
            val temp = ByteArray((msg.size / 16 + if (msg.size % 16 != 0) 1 else 0) * 16)
            Arrays.fill(temp, 0)
            System.arraycopy(msg, 0, temp, 0, msg.size)
            msg = temp
        }
        val secretKey = SecretKeySpec(key.toByteArray(), "AES")
        val ivParameterSpec = IvParameterSpec(iv.toByteArray())
        // NoPadding accepts only whole blocks, which the zero-fill above guarantees.
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)
        return cipher.doFinal(msg)
    }

    fun aesDecrypt(ciphertext: ByteArray): String {
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        val secretKey = SecretKeySpec(key.toByteArray(), "AES")
        val ivParameterSpec = IvParameterSpec(iv.toByteArray())
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
        // Ciphertext whose length is not a multiple of 16 makes doFinal throw
        // IllegalBlockSizeException.
        val plaintext = cipher.doFinal(ciphertext)
        // Drop as many trailing bytes as there are zero bytes (the padding)
        val nullBytes = mutableListOf<Byte>()
        for (c in plaintext) {
            if (c == 0x00.toByte()) nullBytes.add(0x00)
        }
        // For example, 32 decrypted bytes holding 20 message bytes and 12 zeros keep the first 20.
        val result = ByteArray(plaintext.size - nullBytes.size)
        System.arraycopy(plaintext, 0, result, 0, plaintext.size - nullBytes.size)

        // Decodes as UTF-8, the same charset toByteArray used before encryption.
        return String(result)
    }
}
