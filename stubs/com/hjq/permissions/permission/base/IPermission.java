/*
 * Stand-in for XXPermissions (com.hjq.permissions), which is not served: one runtime permission.
 * The app's requests come through app.permission.request.PermissionRequest; isGrantedPermission
 * answers from the Android grant state.
 */
package com.hjq.permissions.permission.base;

import android.content.Context;

public interface IPermission {
    /** The Android permission name, such as android.permission.CAMERA. */
    String getPermissionName();

    /** Whether the permission is granted to the app now. */
    boolean isGrantedPermission(Context context);
}
