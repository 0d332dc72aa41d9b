/*
 * Stand-in for com.google.firebase.auth.FacebookAuthProvider (Firebase Authentication): wraps a
 * Facebook access token in a credential for FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
