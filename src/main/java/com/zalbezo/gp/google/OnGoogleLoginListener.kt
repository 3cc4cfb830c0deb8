/*
 * Callback for a Google sign-in: the uid and name on success, or a message.
 */
package com.zalbezo.gp.google

interface OnGoogleLoginListener {
    fun onSuccess(uid: String, name: String)

    fun onError(msg: String)
}
