/*
 * Stand-in for Cloud Firestore's snapshot listener: called on the main thread with a snapshot,
 * or with an error.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
