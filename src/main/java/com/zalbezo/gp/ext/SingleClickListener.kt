package com.zalbezo.gp.ext

import android.view.View
import android.widget.Checkable
import com.zalbezo.gp.utils.lastClickTime

/**
 * A click listener that passes on at most one click per interval ms for each view it is set on
 * (see setViews); Checkable views always pass.
 */
abstract class SingleClickListener(private val interval: Long = 800) : View.OnClickListener {

    final override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - v.lastClickTime > interval || v is Checkable) {
            v.lastClickTime = now
            onSingleClick(v)
        }
    }

    abstract fun onSingleClick(v: View)
}
