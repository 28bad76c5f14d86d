package unnamed

import com.blankj.utilcode.util.Utils
import com.template.pressure.R

/** Web page URLs: the `h5_base_url` setting (config.xml) followed by the path. */
object H5UrlBuilder {
    fun build(path: String): String = Utils.getApp().getString(R.string.h5_base_url) + path
}
