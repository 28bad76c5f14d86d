package unnamed

object ValueParser {
    /** The wheel entry as a number; 0 when it is not one. */
    fun parseInt(value: String): Int = value.toIntOrNull() ?: 0
}
