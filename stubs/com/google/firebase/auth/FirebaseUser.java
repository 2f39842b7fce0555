/*
 * Stand-in for a Firebase Authentication user: the signed-in account's email.
 */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
