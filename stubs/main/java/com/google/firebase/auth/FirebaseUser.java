/*
 * Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication): an account of the
 * FirebaseAuth stand-in, known by its uid.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** Fails once the account has been deleted, as the real reload does. */
    public Task<Void> reload() {
        return FirebaseAuth.getInstance().hasUser(uid) ? Tasks.forResult(null)
                : Tasks.forException(new IllegalStateException("There is no user record corresponding to this identifier."));
    }

    /** Removes the account, and signs it out when it is the current user. */
    public Task<Void> delete() {
        try {
            FirebaseAuth.getInstance().deleteUser(uid);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
