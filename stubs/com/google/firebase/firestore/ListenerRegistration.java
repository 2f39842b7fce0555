/*
 * Stand-in for Cloud Firestore's listener registration: remove() stops the snapshot listener.
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
