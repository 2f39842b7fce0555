/*
 * Stand-in for the result of a Firebase Authentication sign-in: the user now signed in.
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
