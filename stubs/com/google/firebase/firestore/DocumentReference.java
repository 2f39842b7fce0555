/*
 * Stand-in for a Cloud Firestore document of the in-memory store, at the path of its collection
 * and its id. Writes change the store at once and return a Task that completes later on the main
 * thread; update of a missing document fails with NOT_FOUND, as the service does.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String rutaColeccion;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String rutaColeccion, String id) {
        this.firestore = firestore;
        this.rutaColeccion = rutaColeccion;
        this.id = id;
    }

    public CollectionReference collection(String nombre) {
        return new CollectionReference(firestore, rutaColeccion + "/" + id + "/" + nombre);
    }

    public Task<Void> set(Map<String, Object> campos) {
        firestore.escribir(rutaColeccion, id, campos);
        return terminada(null, null);
    }

    /** Merges the given fields into the document. */
    public Task<Void> update(Map<String, Object> campos) {
        Map<String, Object> actual = firestore.leer(rutaColeccion, id);
        if (actual == null)
            return terminada(null, new FirebaseFirestoreException("No document to update: " + rutaColeccion + "/" + id,
                    FirebaseFirestoreException.Code.NOT_FOUND));
        Map<String, Object> nuevo = new HashMap<>(actual);
        nuevo.putAll(campos);
        firestore.escribir(rutaColeccion, id, nuevo);
        return terminada(null, null);
    }

    public Task<Void> delete() {
        firestore.escribir(rutaColeccion, id, null);
        return terminada(null, null);
    }

    public Task<DocumentSnapshot> get() {
        return terminada(instantanea(), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.registrar(new FirebaseFirestore.Escucha() {
            boolean primera = true;
            Map<String, Object> vistos;

            @Override
            void revisar() {
                DocumentSnapshot actual = instantanea();
                if (!primera && Objects.equals(vistos, actual.getData())) return;
                primera = false;
                vistos = actual.getData();
                listener.onEvent(actual, null);
            }
        });
    }

    private DocumentSnapshot instantanea() {
        Map<String, Object> campos = firestore.leer(rutaColeccion, id);
        return new DocumentSnapshot(id, campos == null ? null : new HashMap<>(campos));
    }

    /** A Task that completes later on the main thread, after the listeners heard of the write. */
    private static <T> Task<T> terminada(T resultado, Exception error) {
        TaskCompletionSource<T> fuente = new TaskCompletionSource<>();
        FirebaseFirestore.enMainThread(() -> {
            if (error == null) fuente.setResult(resultado);
            else fuente.setException(error);
        });
        return fuente.getTask();
    }
}
