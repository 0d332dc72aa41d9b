/*
 * Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore): reads and
 * overwrites one document of the FirebaseFirestore stand-in's file. The returned task is already
 * complete.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get(Source source) {
        try {
            return Tasks.forResult(new DocumentSnapshot(firestore.read(collection, id)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Replaces the whole document with the given fields. */
    public Task<Void> set(Object data) {
        try {
            firestore.write(collection, id, (Map<String, Object>) data);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
