/*
 * Stand-in for com.google.firebase.auth.AuthCredential (Firebase Authentication): a provider's
 * token, which the FirebaseAuth stand-in uses as the key of the account it signs in.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
