/*
 * Stand-in for XXPermissions' permission list (com.hjq.permissions, not served): the permissions
 * the app asks for, each answering from the Android grant state.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionProvider {
    private PermissionProvider() {
    }

    public static IPermission cameraPermission() {
        return new StandardPermission("android.permission.CAMERA");
    }

    /** Reading album images: READ_MEDIA_IMAGES from Android 13, the storage permission before. */
    public static IPermission albumPermission() {
        return new StandardPermission(Build.VERSION.SDK_INT >= 33
                ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** Equal by name, so a request lists a permission once. */
    static final class StandardPermission implements IPermission {
        private final String name;

        StandardPermission(String name) {
            this.name = name;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public boolean isGrantedPermission(Context context) {
            return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IPermission && name.equals(((IPermission) o).getPermissionName());
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
