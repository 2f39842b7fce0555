/*
 * Tests three debt screens: the list of people with debts, one person's debts with the actions in
 * the bottom sheet, and the detail of a single debt (editing, instalments and paying). Debts are
 * seeded with deuda(name, amount, owed-to-user flag, state); a true flag counts toward "Me deben".
 * Results are checked three ways: in the views, in Firestore under Usuarios/EMAIL/Transacciones
 * through transacciones() and cuotas(), and in the MainActivity total fields. Galeria answers
 * MediaStore inserts so that sharing a receipt has a place to write the image.
 */
package com.raldalix.controldedeudas;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentDeboMeDeben;
import com.raldalix.controldedeudas.fragments.FragmentMain;
import com.raldalix.controldedeudas.fragments.FragmentPagarunaparte;
import com.raldalix.controldedeudas.fragments.FragmentVerTransaccionesPersonas;
import com.raldalix.controldedeudas.utilidades.Complementos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Trabajos 6 (deudas por persona), 7 (deudas de una persona) y 8 (una deuda).
@RunWith(RobolectricTestRunner.class)
public class DeudasPersonaTest extends PruebaApp {

    @Test
    public void porPersonaTotalesAbrirYCobrarTodas() {
        // The three debts flagged true add up to 50 + 30 + 20 = 100 for the "Me deben" total. The
        // false one counts only toward TOTAL_DEBO.
        deuda("Luis", "50", true, "PENDIENTE");
        deuda("Marta", "30", true, "PENDIENTE");
        deuda("Luis", "20", true, "PENDIENTE");
        deuda("Pedro", "10", false, "PENDIENTE");
        MainActivity main = entrar();
        pantalla(main).getView().findViewById(R.id.circleProgressMeDebe).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentDeboMeDeben);
        assertEquals("Me deben Total $100.00", campo(pantalla(main).getView(), R.id.textTotal));
        RecyclerView lista = lista(main);
        // Rows are grouped by name: one person's 50 and 20 become a single 70 row. The debt
        // flagged false is not listed.
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Luis $70.00", fila(lista, 0));
        assertEquals("Marta $30.00", fila(lista, 1));
        // Tocar a Luis abre sus deudas
        lista.getChildAt(0).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentVerTransaccionesPersonas);
        assertEquals(2, lista(main).getAdapter().getItemCount());
        main.findViewById(R.id.Batras).performClick();
        esperar();
        // "Cobrar" salda todas las de Luis
        View cobrar = lista(main).getChildAt(0).findViewById(R.id.item_pagar);
        assertEquals(texto(R.string.cobrar), campo(cobrar, R.id.textoSlide));
        cobrar.performClick();
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(texto(R.string.pagado), mensaje(main));
        assertEquals(1, lista(main).getAdapter().getItemCount());
        // Only the paid person's records turn PAGADO, stamped with today's date from
        // Complementos.getFecha(). The rest stay PENDIENTE.
        for (Map<String, Object> d : transacciones().values()) {
            boolean deLuis = d.get("Nombre").equals("Luis");
            assertEquals(deLuis ? "PAGADO" : "PENDIENTE", d.get("Estado actual"));
            if (deLuis) assertEquals(Complementos.getFecha(), d.get("Fecha para el Pago"));
        }
        // After paying 70: Me deben is 100 - 70 = 30, debts owed by the user stay at 10, and paid
        // becomes 70.
        assertEquals(30f, main.TOTAL_ME_DEBE, 0.001);
        assertEquals(10f, main.TOTAL_DEBO, 0.001);
        assertEquals(70f, main.TOTAL_PAGADAS, 0.001);
        // El sistema recrea la actividad: la lista que vuelve sigue siendo la de "Me deben"
        MainActivity otra = (MainActivity) control.recreate().get();
        assertTrue(((FragmentDeboMeDeben) otra.getSupportFragmentManager().findFragmentByTag("Fragment DEBO-ME DEBEN")).isME_DEBEN);
    }

    @Test
    public void deUnaPersonaListaTotalYHojaLlamarCompartirPagarBorrar() {
        // All three are flagged false, so they appear under "Le debo", totalling 50 + 20 + 5 = 75.
        deuda("Luis", "50", false, "PENDIENTE");
        deuda("Luis", "20", false, "PENDIENTE");
        deuda("Luis", "5", false, "PENDIENTE");
        MainActivity main = entrar();
        abrirPersona(main, false);
        View vista = pantalla(main).getView();
        assertEquals(3, lista(main).getAdapter().getItemCount());
        assertEquals("Total $75.00", campo(vista, R.id.textTotal));
        // Llamar
        hoja(main, 0).findViewById(R.id.Bllamar).performClick();
        Intent llamada = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel:0991234567", llamada.getDataString());
        // Compartir el comprobante como imagen, guardada en la galeria del telefono
        Robolectric.buildContentProvider(Galeria.class).create(MediaStore.AUTHORITY);
        Uri foto = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream imagen = new ByteArrayOutputStream();
        shadowOf(main.getContentResolver()).registerOutputStream(foto, imagen);
        View sheet = hoja(main, 0);
        assertEquals("Ana", campo(sheet, R.id.item_deudor));
        assertEquals("Luis", campo(sheet, R.id.item_acreedor));
        sheet.findViewById(R.id.Bshare).performClick();
        Intent compartir = shadowOf(main).getNextStartedActivity();
        Intent envio = compartir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", envio.getType());
        assertEquals(foto, envio.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty stream shows that the image was actually written to the gallery entry being
        // shared.
        assertTrue(imagen.size() > 0);
        // Marcar pagada la primera: sale de la lista y el total baja
        String monto = campo(lista(main).getChildAt(0), R.id.item_monto);
        hoja(main, 0).findViewById(R.id.Bpagar).performClick();
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, lista(main).getAdapter().getItemCount());
        float resto = 75 - Float.parseFloat(monto.substring(1));
        assertEquals(String.format("Total $%.2f", resto), campo(vista, R.id.textTotal));
        assertEquals(texto(R.string.deuda_pagada), mensaje(main));
        assertEquals(resto, main.TOTAL_DEBO, 0.001);
        // Borrar las otras dos: al quedar vacia se vuelve a la lista de personas
        for (int i = 0; i < 2; i++) {
            // Row 0 is used each time because a deletion shifts the list up.
            hoja(main, 0).findViewById(R.id.Beliminar).performClick();
            responder(DialogInterface.BUTTON_POSITIVE);
        }
        // Only the paid record is left in Firestore: deleting removes the document, while paying
        // keeps it.
        assertEquals(1, transacciones().size());
        assertEquals(0f, main.TOTAL_DEBO, 0.001);
        // Once the person has no pending debts left, the screen goes back to the list of people.
        assertTrue(pantalla(main) instanceof FragmentDeboMeDeben);
    }

    @Test
    public void unaDeudaEditarConCuotaYPagar() {
        deuda("Luis", "50", true, "PENDIENTE");
        MainActivity main = entrar();
        abrirPersona(main, true);
        lista(main).getChildAt(0).performClick();
        esperar();
        View vista = pantalla(main).getView();
        assertEquals("50", campo(vista, R.id.evento_cantidad));
        // Editar y guardar: el cambio de monto queda como cuota
        ((TextView) vista.findViewById(R.id.evento_descrip)).setText("Cena");
        // Changing 50 to 80 and answering yes stores "80" as both the current and the initial
        // amount. It also adds one "Pago en cuotas" entry whose "Monto que pago" is the
        // difference, 80 - 50, written as "30.0", with "Es Pago" false.
        editar(vista, "80");
        responder(DialogInterface.BUTTON_POSITIVE);
        Map<String, Object> guardada = transacciones().values().iterator().next();
        assertEquals("80", guardada.get("Monto de dinero"));
        assertEquals("80", guardada.get("Monto Inicial"));
        assertEquals("Cena", guardada.get("Descripcion"));
        Map<String, Object> cuota = cuotas().values().iterator().next();
        assertEquals("80", cuota.get("Monto de dinero"));
        assertEquals("30.0", cuota.get("Monto que pago"));
        assertEquals(false, cuota.get("Es Pago"));
        // Saving posts a notification whose text is the "data updated" string.
        assertEquals(texto(R.string.datos_actualizados), notificacion().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(80f, main.TOTAL_ME_DEBE, 0.001);
        // Marcar pagada: aviso y vuelta al inicio
        vista.findViewById(R.id.fab).performClick();
        // Confirming the fab marks the record PAGADO, posts a notification titled with the
        // person's name, and moves 80 from Me deben to paid.
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("PAGADO", transacciones().values().iterator().next().get("Estado actual"));
        assertEquals("Luis", notificacion().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(texto(R.string.deuda_pagada), notificacion().extras.getString(Notification.EXTRA_TEXT));
        assertTrue(pantalla(main) instanceof FragmentMain);
        assertEquals(0f, main.TOTAL_ME_DEBE, 0.001);
        assertEquals(80f, main.TOTAL_PAGADAS, 0.001);
    }

    @Test
    public void unaDeudaMontoInvalidoCambioSinCuotaYPagarParte() {
        deuda("Luis", "50", true, "PENDIENTE");
        MainActivity main = entrar();
        abrirPersona(main, true);
        lista(main).getChildAt(0).performClick();
        esperar();
        View vista = pantalla(main).getView();
        // Monto 0: aviso, vuelve el monto anterior y nada se guarda
        editar(vista, "0");
        // An amount of 0 is rejected: the field goes back to the stored "50" and nothing is
        // written.
        assertEquals(texto(R.string.cantidad_ingresada_incorrecta), mensaje(main));
        assertEquals("50", campo(vista, R.id.evento_cantidad));
        assertEquals("50", transacciones().values().iterator().next().get("Monto de dinero"));
        // Monto nuevo y "No" a editar el monto: se guarda lo demas, el monto y las cuotas quedan
        editar(vista, "65");
        // Answering no keeps the amount at 50 and writes no instalment, so the Me deben total
        // stays 50.
        responder(DialogInterface.BUTTON_NEGATIVE);
        Map<String, Object> guardada = transacciones().values().iterator().next();
        assertEquals("50", guardada.get("Monto de dinero"));
        assertEquals("50", guardada.get("Monto Inicial"));
        assertTrue(cuotas().isEmpty());
        assertEquals(50f, main.TOTAL_ME_DEBE, 0.001);
        // Guardar otra vez con el mismo monto no vuelve a preguntar
        editar(vista, "50");
        // The latest dialog is the earlier, already dismissed one, which shows that an unchanged
        // amount asks nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // El calendario de la fecha se cierra con atras sin elegir dia, y se vuelve a abrir
        vista.findViewById(R.id.Beditar).performClick();
        vista.findViewById(R.id.fecha).performClick();
        Dialog calendario = ShadowDialog.getLatestDialog();
        // Backing out closes the calendar without a day being picked. The next tap must build a
        // new dialog rather than reuse this one.
        calendario.onBackPressed();
        esperar();
        assertFalse(calendario.isShowing());
        vista.findViewById(R.id.fecha).performClick();
        assertNotSame(calendario, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().cancel();
        vista.findViewById(R.id.Beditar).performClick();
        // Pagar una parte abre su pantalla
        vista.findViewById(R.id.Bpagar_parte).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentPagarunaparte);
    }

    // Marcar pagada una deuda que otro equipo borro: aviso de error y la pantalla de carga se va
    @Test
    public void pagarUnaDeudaBorradaAvisaElError() {
        deuda("Luis", "50", true, "PENDIENTE");
        MainActivity main = entrar();
        abrirPersona(main, true);
        lista(main).getChildAt(0).performClick();
        esperar();
        // The record is deleted directly through Firestore while the detail screen is open, so the
        // app is left pointing at a missing document.
        FirebaseFirestore.getInstance().collection("Usuarios").document(EMAIL).collection("Transacciones")
                .document(transacciones().keySet().iterator().next()).delete();
        esperar();
        pantalla(main).getView().findViewById(R.id.fab).performClick();
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(texto(R.string.algo_salio_mal), mensaje(main));
        esperar();
        // Every dialog shown so far, including the loading one, must be closed after the failed
        // write.
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) assertFalse(dialogo.isShowing());
    }

    // ----- Ayudas privadas -----

    /** Activa la edicion, escribe el monto y guarda. */
    private void editar(View vista, String monto) {
        // The first click turns editing on and the second saves. Waiting lets the write and any
        // confirmation dialog happen.
        vista.findViewById(R.id.Beditar).performClick();
        ((TextView) vista.findViewById(R.id.evento_cantidad)).setText(monto);
        vista.findViewById(R.id.Beditar).performClick();
        esperar();
    }

    private void abrirPersona(MainActivity main, boolean meDeben) {
        // Opens the chosen list and then its first person; the tests that use this seed only one
        // person.
        pantalla(main).getView().findViewById(meDeben ? R.id.circleProgressMeDebe : R.id.circleProgressLeDebo).performClick();
        esperar();
        lista(main).getChildAt(0).performClick();
        esperar();
    }

    private String campo(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    private String fila(RecyclerView lista, int i) {
        // Joins the name and amount texts of row i, for example "name $70.00".
        return campo(lista.getChildAt(i), R.id.item_nombre) + " " + campo(lista.getChildAt(i), R.id.item_monto);
    }

    /** Mantiene pulsada la fila y devuelve la hoja inferior que se abre, sin abrir la deuda. */
    private View hoja(MainActivity main, int fila) {
        // mantener() is a long press. It must open the sheet while the person's list stays on
        // screen, without opening the debt.
        mantener(lista(main).getChildAt(fila));
        assertTrue(pantalla(main) instanceof FragmentVerTransaccionesPersonas);
        // The sheet is the latest dialog, and card_busqueda is its content.
        return ShadowDialog.getLatestDialog().findViewById(R.id.card_busqueda);
    }

    private void responder(int boton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(boton).performClick();
        esperar();
    }

    private Notification notificacion() {
        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first notification held by Robolectric's shadow notification manager.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private Map<String, Map<String, Object>> transacciones() {
        return leer(FirebaseFirestore.getInstance().collection("Usuarios").document(EMAIL).collection("Transacciones"));
    }

    private Map<String, Map<String, Object>> cuotas() {
        // Uses the first transaction's id, so it is only meaningful when one debt exists.
        String id = transacciones().keySet().iterator().next();
        return leer(FirebaseFirestore.getInstance().collection("Usuarios").document(EMAIL)
                .collection("Transacciones").document(id).collection("Pago en cuotas"));
    }

    /** Galeria del telefono: da el lugar de cada imagen nueva. */
    public static class Galeria extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every insert gets id 1 appended to the given URI, which is the same URI the test builds
         * and registers a stream for.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return ContentUris.withAppendedId(uri, 1); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }
}
