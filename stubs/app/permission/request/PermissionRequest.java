/*
 * Stand-in for XXPermissions' request builder (com.hjq.permissions, not served). Permissions the
 * app already holds are answered from the Android grant state (ContextCompat.checkSelfPermission);
 * the rest are asked of the host through Activity.requestPermissions, and its answer
 * (onRequestPermissionsResult) is handed back to the callback.
 */
package app.permission.request;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.permission.callback.PermissionCallback;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionRequest {
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final ComponentActivity activity;
    /** The permissions to request; callers add to it before request. */
    public final List<IPermission> permissions = new ArrayList<>();

    public PermissionRequest(ComponentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest(Fragment fragment) {
        this(fragment.requireActivity());
    }

    public void request(PermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> missing = new ArrayList<>();
        for (IPermission permission : permissions) {
            (permission.isGrantedPermission(activity) ? granted : missing).add(permission);
        }
        if (missing.isEmpty()) {
            callback.onResult(granted, missing);
            return;
        }
        String[] names = new String[missing.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = missing.get(i).getPermissionName();
        }
        // Registered by key, not by lifecycle, so a request can start at any time; the launcher is
        // dropped once its answer has arrived.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(
                "app.permission.request#" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> answers) -> {
                    launcher[0].unregister();
                    List<IPermission> denied = new ArrayList<>();
                    for (IPermission permission : missing) {
                        (Boolean.TRUE.equals(answers.get(permission.getPermissionName())) || permission.isGrantedPermission(activity)
                                ? granted : denied).add(permission);
                    }
                    callback.onResult(granted, denied);
                });
        launcher[0].launch(names);
    }
}
