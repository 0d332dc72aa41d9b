/*
 * Stand-in for androidx.multidex.MultiDex. install does nothing: the runtimes this app runs on
 * (ART, and the JVM under Robolectric) load every dex file, or every class, themselves, which is
 * also when the real install does nothing.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
