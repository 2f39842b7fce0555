/*
 * Stand-in for a Cloud Firestore query snapshot: the documents of a query in order, and the
 * changes since the listener's previous snapshot.
 */
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documentos;
    private final List<DocumentChange> cambios;

    QuerySnapshot(List<QueryDocumentSnapshot> documentos, List<DocumentChange> cambios) {
        this.documentos = documentos;
        this.cambios = cambios;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documentos.iterator();
    }

    public int size() {
        return documentos.size();
    }

    public List<DocumentChange> getDocumentChanges() {
        return cambios;
    }
}
