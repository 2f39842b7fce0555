/*
 * Stand-in for a Cloud Firestore document snapshot: the id and a copy of the fields of one
 * document of the in-memory store as they were when it was taken (no fields when it is missing).
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> campos;

    DocumentSnapshot(String id, Map<String, Object> campos) {
        this.id = id;
        this.campos = campos;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return campos != null;
    }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return campos == null ? null : new HashMap<>(campos);
    }

    public Object get(String campo) {
        return campos == null ? null : campos.get(campo);
    }
}
