/*
 * Stand-in for a Cloud Firestore collection of the in-memory store: a Query over the whole
 * collection that also hands out its documents, with a given or a generated id.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String ruta) {
        super(firestore, ruta, null, null);
    }

    /** A new document with a generated id of 20 characters. */
    public DocumentReference document() {
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, ruta, id);
    }

    public Task<DocumentReference> add(Map<String, Object> campos) {
        DocumentReference documento = document();
        return documento.set(campos).continueWith(task -> documento);
    }
}
