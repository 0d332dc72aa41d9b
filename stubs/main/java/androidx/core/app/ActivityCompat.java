/*
 * Stand-in for androidx.core.app.ActivityCompat (androidx core, served only as an AAR): hands the
 * runtime-permission calls on to the framework's Activity methods.
 */
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
