package com.raldalix.controldedeudas;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentIndividuos;
import com.raldalix.controldedeudas.fragments.FragmentIndividuosParte;
import com.raldalix.controldedeudas.fragments.FragmentMain;
import com.raldalix.controldedeudas.fragments.FragmentPagarunaparte;
import com.raldalix.controldedeudas.utilidades.Complementos;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccionPagoParte;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.*;

// Pagos por partes: de una deuda (trabajo 9) y repartidos entre las deudas de una persona (trabajo 11)
@RunWith(RobolectricTestRunner.class)
public class PagosTest extends PruebaApp {

    // Trabajo 9: dos cuotas bajan el saldo, se guardan en "Pago en cuotas", se listan y la deuda queda PAGADO
    @Test
    public void pagarUnaParteDeUnaDeuda() {
        MainActivity main = abrirPagarParte();
        pagar(main, "40");
        String id = leer(transacciones()).keySet().iterator().next();
        assertEquals("60.0", leer(transacciones()).get(id).get("Monto de dinero"));
        Map<String, Object> cuota = leer(cuotas(id)).values().iterator().next();
        assertEquals("40", cuota.get("Monto que pago"));
        assertEquals("60.0", cuota.get("Monto de dinero"));
        assertEquals(true, cuota.get("Es Pago"));
        View fila = lista(main).getChildAt(0);
        assertEquals("-$40.00", ((TextView) fila.findViewById(R.id.item_resta)).getText().toString());
        assertEquals("$60.00", ((TextView) fila.findViewById(R.id.item_monto_total)).getText().toString());
        assertEquals(60f, main.TOTAL_ME_DEBE, 0.001);

        pagar(main, "60");
        assertEquals(texto(R.string.deuda_pagada), mensaje(main));
        Map<String, Object> deuda = leer(transacciones()).get(id);
        assertEquals("PAGADO", deuda.get("Estado actual"));
        assertEquals("0", deuda.get("Monto de dinero"));
        assertEquals(2, leer(cuotas(id)).size());
        assertTrue(pantalla(main) instanceof FragmentMain);
        // Pasados unos segundos la barra se va y deja libre el boton de la barra de la app
        assertNull(mensaje(main));
    }

    // Comprobaciones: vacio, mayor que la deuda, cero, no numero, y mayor que el saldo ya rebajado
    @Test
    public void comprobacionesDelPagoDeUnaParte() {
        MainActivity main = abrirPagarParte();
        TextView cantidad = main.findViewById(R.id.pagar_cantidad);
        pagar(main, "");
        assertEquals(texto(R.string.campo_de_texto_vacio), mensaje(main));
        pagar(main, "150");
        assertEquals(texto(R.string.cantidad_ingresada_mayor), mensaje(main));
        assertEquals("100", cantidad.getText().toString());
        pagar(main, "0");
        assertEquals(texto(R.string.cantidad_ingresada_incorrecta), mensaje(main));
        pagar(main, ".");
        assertEquals(texto(R.string.cantidad_ingresada_incorrecta), mensaje(main));
        pagar(main, "40");
        pagar(main, "80");
        assertEquals(texto(R.string.cantidad_ingresada_mayor), mensaje(main));
        assertEquals("60.0", cantidad.getText().toString());
        assertEquals("60.0", leer(transacciones()).values().iterator().next().get("Monto de dinero"));
        // La pantalla de carga no queda abierta tapando la app, ni si otro equipo borro la deuda
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) assertFalse(dialogo.isShowing());
        transacciones().document(leer(transacciones()).keySet().iterator().next()).delete();
        pagar(main, "10");
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) assertFalse(dialogo.isShowing());
    }

    // Cuotas con decimales: el saldo queda en centavos y la ultima cuota exacta salda la deuda
    @Test
    public void cuotasConDecimalesSaldanLaDeuda() {
        MainActivity main = abrirPagarParte();
        pagar(main, "33.3");
        pagar(main, "33.3");
        assertEquals("33.4", leer(transacciones()).values().iterator().next().get("Monto de dinero"));
        pagar(main, "33.4");
        assertEquals("PAGADO", leer(transacciones()).values().iterator().next().get("Estado actual"));
        assertTrue(pantalla(main) instanceof FragmentMain);
    }

    // El sistema recrea la actividad (por ejemplo al cambiar la configuracion) en "pagar una parte"
    @Test
    public void recrearLaActividadEnPagarUnaParte() {
        abrirPagarParte();
        MainActivity main = (MainActivity) control.recreate().get();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentMain);
    }

    // Trabajo 11: 150 de lo que Luis me debe se reparten en el orden de la lista; 30 mas lo saldan
    @Test
    public void pagarUnaParteEntreLasDeudasDeUnaPersona() {
        MainActivity main = abrirIndividuosParte();
        assertTrue(((TextView) main.findViewById(R.id.textTotal)).getText().toString().endsWith(" $150.00"));
        String primera = ((TextView) lista(main).getChildAt(0).findViewById(R.id.item_monto)).getText().toString();
        main.findViewById(R.id.RBmedeben).performClick();
        pagar(main, "150");
        // Queda saldo de Luis: la pantalla sigue, con lo que falta
        assertNull(mensaje(main));
        assertTrue(pantalla(main) instanceof FragmentIndividuosParte);
        assertEquals(2, lista(main).getAdapter().getItemCount());
        for (Map.Entry<String, Map<String, Object>> doc : leer(transacciones()).entrySet()) {
            Map<String, Object> deuda = doc.getValue();
            if (deuda.get("Quien debe").equals("Yo Debo")) {
                assertEquals("30", deuda.get("Monto de dinero"));
                assertEquals(0, leer(cuotas(doc.getKey())).size());
            } else if (primera.equals("$" + deuda.get("Monto Inicial") + ".00")) {
                assertEquals("PAGADO", deuda.get("Estado actual"));
                assertEquals("0", deuda.get("Monto de dinero"));
                assertEquals(1, leer(cuotas(doc.getKey())).size());
            } else {
                assertEquals("PENDIENTE", deuda.get("Estado actual"));
                assertEquals("30.0", deuda.get("Monto de dinero"));
                assertEquals("30.0", leer(cuotas(doc.getKey())).values().iterator().next().get("Monto de dinero"));
            }
        }
        pagar(main, "30");
        assertEquals(texto(R.string.deuda_pagada), mensaje(main));
        assertTrue(pantalla(main) instanceof FragmentIndividuos);
    }

    // Comprobaciones del reparto: vacio, sin lado, no numero, mayor que ese lado, cero; con "debo" solo se paga ese lado
    @Test
    public void comprobacionesYLadoDelPagoPorPersona() {
        MainActivity main = abrirIndividuosParte();
        pagar(main, "");
        assertEquals(texto(R.string.campo_de_texto_vacio), mensaje(main));
        pagar(main, "20");
        assertEquals(texto(R.string.cantidad_ingresada_mayor), mensaje(main));
        main.findViewById(R.id.RBdebo).performClick();
        pagar(main, ".");
        assertEquals(texto(R.string.cantidad_ingresada_incorrecta), mensaje(main));
        pagar(main, "40");
        assertEquals(texto(R.string.cantidad_ingresada_mayor), mensaje(main));
        pagar(main, "0");
        assertEquals(texto(R.string.cantidad_ingresada_incorrecta), mensaje(main));
        assertTrue(pantalla(main) instanceof FragmentIndividuosParte);
        pagar(main, "30");
        for (Map<String, Object> deuda : leer(transacciones()).values()) {
            boolean debo = deuda.get("Quien debe").equals("Yo Debo");
            assertEquals(debo ? "PAGADO" : "PENDIENTE", deuda.get("Estado actual"));
            assertEquals(debo ? "0" : deuda.get("Monto Inicial"), deuda.get("Monto de dinero"));
        }
    }

    // Las cuotas se ordenan de mayor a menor saldo, por valor y no por texto; una lista vacia no falla
    @Test
    public void ordenDeLasCuotasPorMonto() {
        ArrayList<ObjetoTransaccionPagoParte> cuotas = new ArrayList<>();
        for (String saldo : new String[]{"10", "9.5", "60", "0", "60", "100.25"}) {
            ObjetoTransaccionPagoParte cuota = new ObjetoTransaccionPagoParte();
            cuota.setMonto_total(saldo);
            cuotas.add(cuota);
        }
        Complementos.MetodoOrdenamientoMontoQuicksort(cuotas, cuotas.size());
        StringBuilder orden = new StringBuilder();
        for (ObjetoTransaccionPagoParte cuota : cuotas) orden.append(cuota.getMonto_total()).append(" ");
        assertEquals("100.25 60 60 10 9.5 0 ", orden.toString());
        Complementos.MetodoOrdenamientoMontoQuicksort(new ArrayList<>(), 0);
    }

    /** Inicio -> "Me deben" -> Luis -> su deuda de 100 -> "pagar una parte". */
    private MainActivity abrirPagarParte() {
        deuda("Luis", "100", true, "PENDIENTE");
        MainActivity main = entrar();
        tocar(pagina(main, 0));
        tocar(lista(main).getChildAt(0));
        tocar(lista(main).getChildAt(0));
        tocar(main.findViewById(R.id.Bpagar_parte));
        assertTrue(pantalla(main) instanceof FragmentPagarunaparte);
        return main;
    }

    /** Inicio -> saldo por persona -> Luis (me debe 100 y 80, le debo 30). */
    private MainActivity abrirIndividuosParte() {
        deuda("Luis", "100", true, "PENDIENTE");
        deuda("Luis", "80", true, "PENDIENTE");
        deuda("Luis", "30", false, "PENDIENTE");
        MainActivity main = entrar();
        tocar(pagina(main, 2));
        tocar(lista(main).getChildAt(0));
        assertTrue(pantalla(main) instanceof FragmentIndividuosParte);
        return main;
    }

    private void pagar(MainActivity main, String cantidad) {
        ((TextView) main.findViewById(R.id.pagar_cantidad)).setText(cantidad);
        tocar(main.findViewById(R.id.Bpagar_parte));
    }

    private void tocar(View vista) {
        vista.performClick();
        esperar();
    }

    /** La pagina del resumen del inicio en esa posicion. */
    private View pagina(MainActivity main, int posicion) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(posicion);
        esperar();
        String titulo = texto(new int[]{R.string.me_deben, R.string.yo_debo, R.string.individuos}[posicion]);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (((TextView) pager.getChildAt(i).findViewById(R.id.item_nombre)).getText().toString().equals(titulo))
                return pager.getChildAt(i);
        throw new AssertionError(titulo);
    }

    private CollectionReference transacciones() {
        return FirebaseFirestore.getInstance().collection("Usuarios").document(EMAIL).collection("Transacciones");
    }

    private CollectionReference cuotas(String id) {
        return transacciones().document(id).collection("Pago en cuotas");
    }
}
