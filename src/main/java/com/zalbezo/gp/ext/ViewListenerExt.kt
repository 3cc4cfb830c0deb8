/*
 * Attaches one listener instance to every view passed in. Each view's previous listener is
 * replaced, and an empty list of views changes nothing.
 */
package com.zalbezo.gp.ext

import android.view.View
import android.widget.CompoundButton

fun View.OnClickListener.setViews(vararg views: View) {
    views.forEach { it.setOnClickListener(this) }
}

fun SingleClickListener.setViews(vararg views: View) {
    views.forEach { it.setOnClickListener(this) }
}

fun CompoundButton.OnCheckedChangeListener.setViews(vararg views: CompoundButton) {
    views.forEach { it.setOnCheckedChangeListener(this) }
}
