// Replacement for XXPermissions' OnPermissionCallback (not served here): the outcome of
// XXPermissions.request. onGranted gets the granted permissions (allGranted when none was refused);
// when all were refused nothing is reported.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean allGranted);
}
