/*
 * Acts as a pass-through screen with no UI of its own. In initData it redirects the Intent it was
 * started with to UninstallFeedbackActivity, then closes itself.
 */
package com.tool.shortcut

import android.view.LayoutInflater

import com.blizzard.tool.base.activity.AbstractActivity
import com.tool.shortcut.databinding.ActivityHomeShortcutTempBinding

import unnamed.StringDecoder

class HomeShortcutTempActivity : AbstractActivity<ActivityHomeShortcutTempBinding>() {

    override fun inflateBinding(inflater: LayoutInflater): ActivityHomeShortcutTempBinding {
        return ActivityHomeShortcutTempBinding.inflate(inflater)
    }

    override fun initView() {
    }

    override fun initData() {
        StringDecoder.decode("")
        StringDecoder.decode("")
        // 将收到的 Intent 转发给 UninstallFeedbackActivity
        with(intent){
            // setClass changes the target on this same Intent, so its action and extras carry over
            // to the feedback screen.
            setClass(this@HomeShortcutTempActivity, UninstallFeedbackActivity::class.java)
            startActivity(this)
            // Finishing takes this screen off the back stack, so leaving the feedback screen does
            // not return here.
            finish()
        }
    }

}
