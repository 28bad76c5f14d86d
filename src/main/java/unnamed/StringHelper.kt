package unnamed

/** Hidden-string helpers of the shortcut and ad code: each returns its argument unchanged. */
object StringHelper {
    @JvmStatic
    fun decode(value: String): String = value

    @JvmStatic
    fun text(value: String): String = value

    @JvmStatic
    fun format(value: String): String = value
}

object StringDecoder {
    @JvmStatic
    fun decode(value: String): String = value
}
