package strings

/**
 * The decoder that the code's hidden strings are passed through. It decodes nothing: it hands back
 * its bytes as text, undecoded (every hidden string is empty at run time).
 */
object StringDecoder {
    @JvmStatic
    fun decode(bytes: ByteArray, key: String): String = String(bytes, Charsets.UTF_8)

    @JvmStatic
    fun dec(bytes: ByteArray, key: String): String = decode(bytes, key)

    @JvmStatic
    fun c(bytes: ByteArray, key: String): String = decode(bytes, key)

    @JvmStatic
    fun decrypt(bytes: ByteArray, key: String): String = decode(bytes, key)
}
