package com.blizzard.tool.base.activity

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import unnamed.WindowHelper

/**
 * Base of the binding screens: status bar style, inflate, setContentView, initView, initData.
 */
abstract class AbstractActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB
        protected set

    abstract fun inflateBinding(inflater: LayoutInflater): VB

    open fun initView() {
    }

    abstract fun initData()

    /** Light status bar (dark icons) unless a screen says otherwise. */
    open fun setStatusBarStyle() {
        WindowHelper.setStatusBarStyle(this, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarStyle()
        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)
        initView()
        initData()
    }
}
