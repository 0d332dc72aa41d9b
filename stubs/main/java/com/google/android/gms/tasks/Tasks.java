/*
 * Stand-in for com.google.android.gms.tasks.Tasks (Google Play services Tasks API): makes the
 * finished tasks the Firebase stand-ins return.
 */
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
