/*
 * Stand-in for Cloud Firestore: an in-memory document store, one per process, behind the calls
 * the app makes. Collections are kept by path ("Usuarios/ana@correo.example/Transacciones"),
 * each a map from document id to its fields. Writes change the store at once; the snapshot
 * listeners hear of them later, on the main thread, and the write's Task completes after them.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instancia;

    // Ruta de la coleccion -> (id del documento -> campos), los ids en orden
    private final Map<String, TreeMap<String, Map<String, Object>>> colecciones = new HashMap<>();
    private final List<Escucha> escuchas = new ArrayList<>();

    private FirebaseFirestore() {}

    public static synchronized FirebaseFirestore getInstance() {
        if (instancia == null) instancia = new FirebaseFirestore();
        return instancia;
    }

    /** For tests: forgets every document and every snapshot listener. */
    public static synchronized void reset() {
        FirebaseFirestore firestore = getInstance();
        firestore.colecciones.clear();
        firestore.escuchas.clear();
    }

    public CollectionReference collection(String ruta) {
        return new CollectionReference(this, ruta);
    }

    // ----- Almacen, usado por las referencias del paquete -----

    static void enMainThread(Runnable accion) {
        new Handler(Looper.getMainLooper()).post(accion);
    }

    TreeMap<String, Map<String, Object>> documentos(String rutaColeccion) {
        TreeMap<String, Map<String, Object>> documentos = colecciones.get(rutaColeccion);
        if (documentos == null) {
            documentos = new TreeMap<>();
            colecciones.put(rutaColeccion, documentos);
        }
        return documentos;
    }

    Map<String, Object> leer(String rutaColeccion, String id) {
        return documentos(rutaColeccion).get(id);
    }

    void escribir(String rutaColeccion, String id, Map<String, Object> campos) {
        if (campos == null) documentos(rutaColeccion).remove(id);
        else documentos(rutaColeccion).put(id, new HashMap<>(campos));
        // Cada escucha compara luego lo que ya vio con lo que hay ahora
        enMainThread(() -> {
            for (Escucha escucha : new ArrayList<>(escuchas)) escucha.entregar();
        });
    }

    ListenerRegistration registrar(Escucha escucha) {
        escuchas.add(escucha);
        enMainThread(escucha::entregar);
        return () -> {
            escucha.activa = false;
            escuchas.remove(escucha);
        };
    }

    /** A snapshot listener: delivers what changed since its last delivery (everything, the first time). */
    abstract static class Escucha {
        boolean activa = true;

        final void entregar() {
            if (activa) revisar();
        }

        abstract void revisar();
    }
}
