/*
 * Helpers that change a view's visibility (a null view is ignored), fade a view in or out, and
 * change one padding side while keeping the other three. Left and right padding use absolute
 * sides. Top, bottom and updatePadding keep start and end relative to layout direction.
 */
package com.zalbezo.gp.ext

import android.view.View
import android.view.animation.AlphaAnimation

fun View?.visible() {
    this?.run { visibility = View.VISIBLE }
}

/**
 * Without JvmName this would compile to the same static visible(View) signature as the extension
 * above and clash. Java callers use visibleView instead.
 */
@JvmName("visibleView") fun visible(view: View) = view.visible()

/**
 * The view is made visible first so the fade from alpha 0 to 1 can be seen. fillAfter keeps full
 * alpha once the default 500 ms have passed.
 */
fun View?.visibleAlphaAnimation(duration: Long = 500) {
    this?.run { visibility = View.VISIBLE }
    this?.run {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = duration
        animation.fillAfter = true
        startAnimation(animation)
    }
}

fun View?.invisible() {
    this?.run { visibility = View.INVISIBLE }
}

fun View?.gone() {
    this?.run { visibility = View.GONE }
}

@JvmName("goneView") fun gone(view: View) = view.gone()

/**
 * Visibility switches to INVISIBLE at once rather than when the fade ends. fillAfter holds alpha
 * at 0 afterwards.
 */
fun View?.invisibleAlphaAnimation(duration: Long = 500) {
    this?.run { visibility = View.INVISIBLE }
    this?.run {
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = duration
        animation.fillAfter = true
        startAnimation(animation)
    }
}

/**
 * Each default reads the current value, so only the sides that are named change. For example,
 * updatePadding(paddingTop = 8) keeps start, end and bottom as they were.
 */
fun View.updatePadding(
    paddingStart: Int = this.paddingStart,
    paddingTop: Int = this.paddingTop,
    paddingEnd: Int = this.paddingEnd,
    paddingBottom: Int = this.paddingBottom
) {
    setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
}

/**
 * This sets the absolute left side whatever the layout direction, unlike setPaddingTop and
 * setPaddingBottom.
 */
fun View.setPaddingLeft(value: Int) {
    setPadding(value, this.paddingTop, this.paddingRight, this.paddingBottom)
}

fun View.setPaddingRight(value: Int) {
    setPadding(this.paddingLeft, this.paddingTop, value, this.paddingBottom)
}

fun View.setPaddingTop(value: Int) {
    setPaddingRelative(this.paddingStart, value, this.paddingEnd, this.paddingBottom)
}

fun View.setPaddingBottom(value: Int) {
    setPaddingRelative(this.paddingStart, this.paddingTop, this.paddingEnd, value)
}
