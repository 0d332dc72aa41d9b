/*
 * Stand-in for androidx.core.content.ContextCompat (androidx core, served only as an AAR): hands
 * the permission check on to the framework's Context.checkPermission for this process.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
