package unnamed

import com.jbase.base.utils.YangWangAdHelper

/** Loads the app's preloaded ad ahead of time. */
object AdManager {

    private const val POSITION = "preload"

    fun preload(listener: AdListener?) {
        YangWangAdHelper.load(POSITION, listener)
    }
}
