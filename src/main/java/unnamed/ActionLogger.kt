package unnamed

import android.util.Log

/** Records user action codes ("C" add, "D" save, ...) in the log. */
object ActionLogger {
    fun log(code: String) {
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
