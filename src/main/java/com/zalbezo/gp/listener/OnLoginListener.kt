/*
 * LoginHelper's result: onSuccess gets the user id only after it is stored in preferences, and
 * onFailure gets a server or network message.
 */
package com.zalbezo.gp.listener

interface OnLoginListener {
    fun onSuccess(userId: String)

    fun onFailure(msg: String)
}
