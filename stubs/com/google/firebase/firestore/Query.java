/*
 * Stand-in for a Cloud Firestore query over one collection of the in-memory store: optionally
 * ordered by one field (compared as text; documents without the field are left out, as the
 * service does), otherwise in document id order. Its snapshot listeners first receive every
 * current document as ADDED, then after each write the documents ADDED, MODIFIED or REMOVED.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String ruta;
    private final String campoOrden;
    private final Direction direccion;

    Query(FirebaseFirestore firestore, String ruta, String campoOrden, Direction direccion) {
        this.firestore = firestore;
        this.ruta = ruta;
        this.campoOrden = campoOrden;
        this.direccion = direccion;
    }

    public Query orderBy(String campo, Direction direccion) {
        return new Query(firestore, ruta, campo, direccion);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return addSnapshotListener(MetadataChanges.EXCLUDE, listener);
    }

    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        return firestore.registrar(new FirebaseFirestore.Escucha() {
            Map<String, Map<String, Object>> vistos;

            @Override
            void revisar() {
                Map<String, Map<String, Object>> actuales = resultados();
                List<DocumentChange> cambios = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> doc : actuales.entrySet()) {
                    Map<String, Object> antes = vistos == null ? null : vistos.get(doc.getKey());
                    if (antes == null)
                        cambios.add(new DocumentChange(DocumentChange.Type.ADDED, documento(doc.getKey(), doc.getValue())));
                    else if (!antes.equals(doc.getValue()))
                        cambios.add(new DocumentChange(DocumentChange.Type.MODIFIED, documento(doc.getKey(), doc.getValue())));
                }
                if (vistos != null) {
                    for (Map.Entry<String, Map<String, Object>> doc : vistos.entrySet())
                        if (!actuales.containsKey(doc.getKey()))
                            cambios.add(new DocumentChange(DocumentChange.Type.REMOVED, documento(doc.getKey(), doc.getValue())));
                    if (cambios.isEmpty()) return;
                }
                vistos = actuales;
                List<QueryDocumentSnapshot> documentos = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> doc : actuales.entrySet())
                    documentos.add(documento(doc.getKey(), doc.getValue()));
                listener.onEvent(new QuerySnapshot(documentos, cambios), null);
            }
        });
    }

    private QueryDocumentSnapshot documento(String id, Map<String, Object> campos) {
        return new QueryDocumentSnapshot(id, campos);
    }

    /** The documents of the collection in query order, each a copy of its fields. */
    private Map<String, Map<String, Object>> resultados() {
        List<Map.Entry<String, Map<String, Object>>> lista = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : firestore.documentos(ruta).entrySet())
            if (campoOrden == null || doc.getValue().get(campoOrden) != null) lista.add(doc);
        if (campoOrden != null) {
            // Orden estable: a igual valor queda el orden de los ids
            lista.sort((a, b) -> {
                int orden = String.valueOf(a.getValue().get(campoOrden)).compareTo(String.valueOf(b.getValue().get(campoOrden)));
                return direccion == Direction.DESCENDING ? -orden : orden;
            });
        }
        Map<String, Map<String, Object>> resultado = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> doc : lista)
            resultado.put(doc.getKey(), new HashMap<>(doc.getValue()));
        return resultado;
    }
}
