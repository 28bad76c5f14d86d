package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object DispatcherProvider {
    fun main(): CoroutineDispatcher = Dispatchers.Main

    fun background(): CoroutineDispatcher = Dispatchers.IO

    /** The main dispatcher: its callers observe LiveData, which only the main thread may do. */
    fun dispatcher(): CoroutineDispatcher = main()
}
