/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics: the launcher declares a field of this type
 * and never uses it, so the class has no members.
 */
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
}
