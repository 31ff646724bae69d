/*
 * Stand-in for XXPermissions' result callback (com.hjq.permissions, not served).
 */
package app.permission.callback;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface PermissionCallback {
    /** Called once per request with the permissions granted and those still denied. */
    void onResult(List<IPermission> granted, List<IPermission> denied);
}
