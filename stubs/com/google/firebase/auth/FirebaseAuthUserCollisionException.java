/*
 * Stand-in for Firebase Authentication's failure when an account with the email already exists.
 */
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {

    public FirebaseAuthUserCollisionException(String mensaje) {
        super(mensaje);
    }
}
