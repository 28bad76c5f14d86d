package unnamed

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * A LiveData event bus, one channel per key. Not sticky: an observer hears only posts made after
 * it started observing (while its owner is stopped, it gets the latest such post on return).
 */
object MessageBus {
    private class Event(val id: Int, val value: Any)

    private val channels = HashMap<String, MutableLiveData<Event>>()
    private var lastId = 0

    @Synchronized
    private fun channel(key: String) = channels.getOrPut(key) { MutableLiveData() }

    @Suppress("UNCHECKED_CAST")
    fun <T> observe(key: String, owner: LifecycleOwner, observer: (T) -> Unit) {
        val since = synchronized(this) { lastId }
        channel(key).observe(owner) { event -> if (event.id > since) observer(event.value as T) }
    }

    fun post(key: String, value: Any) {
        val event = synchronized(this) { Event(++lastId, value) }
        if (Looper.myLooper() == Looper.getMainLooper()) channel(key).value = event
        else channel(key).postValue(event)
    }
}
