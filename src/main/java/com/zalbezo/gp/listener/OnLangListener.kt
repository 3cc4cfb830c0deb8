/*
 * One success callback with no arguments and no data.
 */
package com.zalbezo.gp.listener

interface OnLangListener {
    fun onSuccess()
}
