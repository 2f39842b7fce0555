/*
 * Stand-in for Cloud Firestore's exception: a message and the code of what failed.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public enum Code { NOT_FOUND }

    private final Code codigo;

    public FirebaseFirestoreException(String mensaje, Code codigo) {
        super(mensaje);
        this.codigo = codigo;
    }

    public Code getCode() {
        return codigo;
    }
}
