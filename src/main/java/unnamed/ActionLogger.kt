package unnamed

import android.util.Log

/** Records user action codes ("C" add, "D" save, ...) in order. */
object ActionLogger {
    private val loggedCodes = mutableListOf<String>()

    /** The codes recorded so far, oldest first. */
    val codes: List<String>
        get() = loggedCodes.toList()

    fun log(code: String) {
        loggedCodes.add(code)
        Log.d("ActionLogger", "action $code")
    }

    /** Records the code, then reports it as started and confirmed. */
    fun logWithCallback(code: String, callback: LogCallback) {
        log(code)
        callback.onStart()
        callback.onConfirm()
    }
}

open class LogCallback {
    open fun onStart() {}
    open fun onConfirm() {}
    open fun onCancel() {}
}
