/*
 * Outcome of a line sign-in: a token and user id, a cancel, or an error message.
 */
package com.zalbezo.gp.line

interface OnLineSdkListener {
    fun onSuccess(token: String, userId: String)

    fun onCancel()

    fun onError(msg: String)
}
