package com.zalbezo.gp.dialog.permission

import android.app.Activity
import com.hjq.permissions.XXPermissions
import com.zalbezo.gp.listener.OnPermissionListener

/**
 * Constructing it asks Android for the permissions; onSuccess follows once all of them are granted,
 * and a refusal reports nothing.
 */
class PermissionRequest(activity: Activity, onPermissionListener: OnPermissionListener, permissions: Array<String>) {

    init {
        XXPermissions.with(activity).permission(*permissions).request { _, allGranted ->
            if (allGranted) onPermissionListener.onSuccess()
        }
    }
}
