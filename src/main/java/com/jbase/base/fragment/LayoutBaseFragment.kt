package com.jbase.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates getLayoutId() into mRootView and calls lazyFetchData() once, as soon as the view exists
 * and the fragment is visible to the user (the pager adapter sets the user visible hint).
 */
@Suppress("DEPRECATION")
abstract class LayoutBaseFragment : Fragment() {

    lateinit var mRootView: View

    private var dataFetched = false

    abstract fun getLayoutId(): Int

    open fun lazyFetchData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(getLayoutId(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tryLazyFetch()
    }

    override fun onResume() {
        super.onResume()
        tryLazyFetch()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        tryLazyFetch()
    }

    private fun tryLazyFetch() {
        if (!dataFetched && view != null && userVisibleHint) {
            dataFetched = true
            lazyFetchData()
        }
    }
}
