/*
 * Payment outcome with no data attached: success or failure only.
 */
package com.zalbezo.gp.listener

interface OnGooglePayListener {
    fun onSuccess()

    fun onFaile()
}
