package unnamed

import com.blankj.utilcode.util.Utils
import com.template.pressure.R

/** Ad switch: preference "adEnabled", default from bool resource `ad_enabled` (config.xml). */
object AdSwitchChecker {
    fun isAdEnabled(): Boolean =
        PreferenceStore.getBoolean("adEnabled", Utils.getApp().resources.getBoolean(R.bool.ad_enabled))
}

/** Ad preloading: preference "adPreload", default from bool resource `ad_preload` (config.xml). */
object AppConfigChecker {
    fun shouldPreload(): Boolean =
        PreferenceStore.getBoolean("adPreload", Utils.getApp().resources.getBoolean(R.bool.ad_preload))
}
