/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestoreSettings (Cloud Firestore). The
 * FirebaseFirestore stand-in keeps no cache besides its file, so the persistence choice is only
 * recorded.
 */
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {

    private final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(Builder builder) {
        this.persistenceEnabled = builder.persistenceEnabled;
    }

    public static final class Builder {

        private boolean persistenceEnabled = true;

        public Builder setPersistenceEnabled(boolean value) {
            this.persistenceEnabled = value;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
