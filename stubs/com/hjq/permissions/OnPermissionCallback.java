// Replacement for XXPermissions' OnPermissionCallback (not served here): the outcome of
// XXPermissions.request. onGranted gets the granted permissions (allGranted when none was refused);
// onDenied the refused ones (doNotAskAgain when Android will not ask for one of them again).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean allGranted);

    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
