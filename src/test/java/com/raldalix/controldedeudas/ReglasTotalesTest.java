package com.raldalix.controldedeudas;

import com.google.firebase.firestore.FirebaseFirestore;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.Complementos;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

// Reglas en que descansan los trabajos 4 a 8: los totales de MainActivity siguen las altas, cambios
// y bajas de la base, y las listas van en orden de nombre sin mirar mayusculas.
@RunWith(RobolectricTestRunner.class)
public class ReglasTotalesTest extends PruebaApp {

    @Test
    public void totalesSiguenAltasCambiosYBajas() {
        deuda("Luis", "100", true, "PENDIENTE");
        deuda("Marta", "40", false, "PENDIENTE");
        deuda("Pedro", "30", true, "PAGADO");
        MainActivity main = entrar();
        deuda("Rosa", "15", false, "PENDIENTE");
        totales(main, 100, 55, 30);
        cambiar(main, "Luis", Map.of("Monto de dinero", "60"));
        totales(main, 60, 55, 30);
        // Pagada por partes hasta cero: deja las pendientes y pasa a las pagadas con su monto inicial
        cambiar(main, "Marta", Map.of("Monto de dinero", "0", "Estado actual", "PAGADO"));
        totales(main, 60, 15, 70);
        assertEquals(2, main.pagadasArrayList.size());
        // Pagada entera desde otro telefono
        cambiar(main, "Luis", Map.of("Estado actual", "PAGADO"));
        totales(main, 0, 15, 170);
        cambiar(main, "Pedro", null);
        cambiar(main, "Rosa", null);
        totales(main, 0, 0, 140);
        assertEquals(0, main.medebeDeboArrayList.size());
        // Una carga nueva da lo mismo
        totales(siguiente(abrirInicio(), MainActivity.class), 0, 0, 140);
    }

    @Test
    public void listasEnOrdenDeNombreSinMayusculas() {
        for (String nombre : new String[]{"beto", "Carla", "ana", "Bruno"}) deuda(nombre, "1", true, "PENDIENTE");
        MainActivity main = entrar();
        deuda("Alba", "1", true, "PENDIENTE");
        deuda("daniel", "1", true, "PENDIENTE");
        List<String> nombres = new ArrayList<>();
        for (ObjetoTransaccion t : main.medebeDeboArrayList) nombres.add(t.getNombre());
        assertEquals(Arrays.asList("Alba", "ana", "beto", "Bruno", "Carla", "daniel"), nombres);
        // Con repetidos, al reves, y con uno o ningun elemento
        String[][] casos = {{"zoe", "Ema", "ema", "Abel", "zoe", "luz", "Abel", "Ivan", "ema"},
                {"f", "E", "d", "C", "b", "A"}, {"x"}, {}};
        for (String[] caso : casos) {
            ArrayList<ObjetoTransaccion> transacciones = new ArrayList<>();
            for (String nombre : caso) {
                ObjetoTransaccion t = new ObjetoTransaccion();
                t.setNombre(nombre);
                transacciones.add(t);
            }
            Complementos.MetodoOrdenamientoNombreQuicksort(transacciones, transacciones.size());
            String[] esperado = caso.clone();
            Arrays.sort(esperado, String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < caso.length; i++)
                assertEquals(0, esperado[i].compareToIgnoreCase(transacciones.get(i).getNombre()));
        }
    }

    private void totales(MainActivity main, float meDeben, float debo, float pagadas) {
        assertEquals(meDeben, main.TOTAL_ME_DEBE, 0.001);
        assertEquals(debo, main.TOTAL_DEBO, 0.001);
        assertEquals(pagadas, main.TOTAL_PAGADAS, 0.001);
    }

    /** Cambia (o borra, con null) en la base la deuda de esa persona, como desde otro telefono. */
    private void cambiar(MainActivity main, String nombre, Map<String, Object> campos) {
        List<ObjetoTransaccion> todas = new ArrayList<>(main.medebeDeboArrayList);
        todas.addAll(main.pagadasArrayList);
        for (ObjetoTransaccion t : todas) {
            if (!t.getNombre().equals(nombre)) continue;
            com.google.firebase.firestore.DocumentReference doc = FirebaseFirestore.getInstance().collection("Usuarios")
                    .document(EMAIL).collection("Transacciones").document(t.getId());
            if (campos == null) doc.delete();
            else doc.update(campos);
        }
        esperar();
    }
}
