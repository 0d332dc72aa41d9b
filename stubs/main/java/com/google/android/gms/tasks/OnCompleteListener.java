/*
 * Stand-in for com.google.android.gms.tasks.OnCompleteListener (Google Play services Tasks API).
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
