/*
 * Stand-in for com.google.firebase.firestore.Source (Cloud Firestore): where a read is served
 * from. The FirebaseFirestore stand-in always reads its file, the "server".
 */
package com.google.firebase.firestore;

public enum Source {
    SERVER
}
