/*
 * Gates an action on runtime permissions: when XXPermissions reports that all of them are granted,
 * the listener runs at once; otherwise PermissionRequest takes over the asking.
 */
package com.zalbezo.gp.permission

import android.app.Activity
import com.hjq.permissions.XXPermissions
import com.zalbezo.gp.dialog.permission.PermissionRequest
import com.zalbezo.gp.listener.OnPermissionListener

object PermissionManager {

    /**
     * Already granted -> onSuccess at once; otherwise PermissionRequest asks for them.
     */
    fun request(activity: Activity, permissions: Array<String>, onPermissionListener: OnPermissionListener) {
        if (XXPermissions.isGranted(activity, *permissions)) {
            onPermissionListener.onSuccess()
        } else {
            PermissionRequest(activity, onPermissionListener, permissions)
        }
    }
}
