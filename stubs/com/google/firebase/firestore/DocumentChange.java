/*
 * Stand-in for a Cloud Firestore document change: one document of a query snapshot and whether
 * it was added to, modified in or removed from the query since the previous snapshot.
 */
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type tipo;
    private final QueryDocumentSnapshot documento;

    DocumentChange(Type tipo, QueryDocumentSnapshot documento) {
        this.tipo = tipo;
        this.documento = documento;
    }

    public Type getType() {
        return tipo;
    }

    public QueryDocumentSnapshot getDocument() {
        return documento;
    }
}
