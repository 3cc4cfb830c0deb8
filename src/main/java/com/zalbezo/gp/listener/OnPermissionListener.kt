/*
 * PermissionManager calls onSuccess directly when every requested permission is already granted.
 */
package com.zalbezo.gp.listener

interface OnPermissionListener {
    fun onSuccess()
}
