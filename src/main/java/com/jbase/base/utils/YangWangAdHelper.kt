package com.jbase.base.utils

import com.xiang.yun.major.adcore.ad.loader.AdLoader
import com.xiang.yun.major.adcore.core.XYAdHandler
import unnamed.AdListener
import unnamed.AdManagerConfig
import unnamed.WaterfallAdManager

/** Loads the ad of a position through a waterfall over the ad SDK's priced loaders. */
object YangWangAdHelper {

    fun load(position: String, listener: AdListener?) {
        // Highest price first; the waterfall shows the best one that is ready.
        val loaders = listOf(30.0, 20.0, 10.0).mapIndexed { i, price ->
            AdLoader("${position}_$i", "$position-$i", price)
        }
        loaders.zipWithNext { a, b -> a.setNext(b) }
        val config = AdManagerConfig(position, loaders.first()).apply { adHandler = XYAdHandler() }
        val manager = object : WaterfallAdManager(config) {}
        manager.listener = listener
        manager.load()
    }
}
