/*
 * Exercises three screens reached from the home screen: the per-person net balance list, the paid
 * debts with their detail and deletion, and the contacts list. Each test seeds documents under
 * Usuarios/EMAIL/Transacciones, sometimes edits them directly through transacciones(), and then
 * enters the app. It navigates with tocar and pagina, which call esperar after each action so
 * listeners and fragment changes complete. Rows are read with fila as the laid-out children of the
 * current list, and dialogs are read through ShadowDialog. Stored data is checked afterward with
 * leer.
 */
package com.raldalix.controldedeudas;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentContactar;
import com.raldalix.controldedeudas.fragments.FragmentIndividuos;
import com.raldalix.controldedeudas.fragments.FragmentPagadas;
import com.raldalix.controldedeudas.fragments.FragmentVerTransaccionesPersonas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Saldo por persona (trabajo 10), deudas pagadas (12) y contactos (13)
@RunWith(RobolectricTestRunner.class)
public class IndividuosTest extends PruebaApp {

    // Trabajo 10: saldo neto por persona y total; comprobante al mantener pulsado; pagar todas las de Luis
    @Test
    public void saldoPorPersona() {
        // Luis nets 100 owed to the user minus 30 the user owes, giving $70. Maria is owed 50,
        // giving -$50, so the total is 70 - 50 = $20.
        deuda("Luis", "100", true, "PENDIENTE");
        deuda("Luis", "30", false, "PENDIENTE");
        deuda("Maria", "50", false, "PENDIENTE");
        MainActivity main = entrar();
        tocar(pagina(main, 2, R.string.individuos));
        assertTrue(pantalla(main) instanceof FragmentIndividuos);
        assertEquals("Total: $20.00", textoDe(pantalla(main).getView(), R.id.textTotal));
        View luis = fila(main, 0), maria = fila(main, 1);
        assertEquals("Luis", textoDe(luis, R.id.item_nombre));
        assertEquals("$70.00", textoDe(luis, R.id.item_total));
        assertEquals("$30.00", textoDe(luis, R.id.item_monto_por_mi));
        assertEquals("$100.00", textoDe(luis, R.id.item_monto_por_el));
        assertEquals("-$50.00", textoDe(maria, R.id.item_total));

        // Una deuda nueva de Maria (desde otro equipo) se suma al volver a la app
        deuda("Maria", "10", false, "PENDIENTE");
        // Pausing and resuming mimics leaving and returning. The added 10 makes Maria -$60 and the
        // total 70 - 60 = $10.
        control.pause().resume();
        esperar();
        assertEquals("-$60.00", textoDe(maria, R.id.item_total));
        assertEquals("Total: $10.00", textoDe(pantalla(main).getView(), R.id.textTotal));

        // El comprobante pone de deudor a quien debe el saldo neto; mantener pulsado no abre a la persona
        mantener(luis);
        assertTrue(pantalla(main) instanceof FragmentIndividuos);
        View hoja = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Luis", textoDe(hoja, R.id.item_deudor));
        assertEquals("Ana", textoDe(hoja, R.id.item_acreedor));
        assertEquals("$70.00", textoDe(hoja, R.id.item_monto));
        // For Maria's negative balance the roles swap, and the amount is shown without its sign.
        maria.performLongClick();
        hoja = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Ana", textoDe(hoja, R.id.item_deudor));
        assertEquals("Maria", textoDe(hoja, R.id.item_acreedor));
        assertEquals("$60.00", textoDe(hoja, R.id.item_monto));
        // Closed so that the confirmation dialog opened by the pay button is the latest one when
        // aceptar looks for it.
        ShadowDialog.getLatestDialog().dismiss();

        tocar(luis.findViewById(R.id.item_pagar_deuda));
        aceptar();
        // Paying Luis marks both of his debts PAGADO, whichever side each is on, and leaves
        // Maria's two debts pending.
        for (Map<String, Object> deuda : leer(transacciones()).values())
            assertEquals(deuda.get("Nombre").equals("Luis") ? "PAGADO" : "PENDIENTE", deuda.get("Estado actual"));
        // Only Maria remains. Nothing is owed to the user any more, and the user owes 50 + 10 =
        // 60.
        assertEquals(1, lista(main).getAdapter().getItemCount());
        assertEquals(0f, main.TOTAL_ME_DEBE, 0.001);
        assertEquals(60f, main.TOTAL_DEBO, 0.001);
    }

    // Trabajo 12: totales por persona de las pagadas, sus deudas con el historial de cuotas, y borrar
    @Test
    public void deudasPagadas() {
        // Three paid debts and one pending one. Pedro's pending debt must stay out of the paid
        // totals.
        deuda("Luis", "100", true, "PAGADO");
        deuda("Luis", "50", false, "PAGADO");
        deuda("Maria", "20", true, "PAGADO");
        deuda("Pedro", "10", true, "PENDIENTE");
        // Looked up by initial amount because seeded documents get generated ids.
        String id = idDe("100");
        Map<String, Object> cuota = new HashMap<>();
        cuota.put("Monto que pago", "40");
        cuota.put("Es Pago", true);
        cuota.put("Fecha del pago", "05/12/2026");
        cuota.put("Monto de dinero", "60");
        // An installment paying 40 and leaving 60 goes into the debt's "Pago en cuotas"
        // subcollection, and the debt's remaining amount is set to 0.
        transacciones().document(id).collection("Pago en cuotas").document().set(cuota);
        transacciones().document(id).update(Map.of("Monto de dinero", "0"));
        MainActivity main = entrar();
        tocar(pagina(main, 3, R.string.pagadas));
        assertTrue(pantalla(main) instanceof FragmentPagadas);
        // The paid totals use initial amounts: Luis 100 + 50 = 150, Maria 20, overall 170. The
        // empty-state view is hidden because there is data.
        assertEquals("Total: $170.00", textoDe(pantalla(main).getView(), R.id.textTotal));
        assertEquals(View.INVISIBLE, pantalla(main).getView().findViewById(R.id.sin_datosPrin).getVisibility());
        assertEquals(2, lista(main).getAdapter().getItemCount());
        assertEquals("Luis", textoDe(fila(main, 0), R.id.item_nombre));
        assertEquals("$150.00", textoDe(fila(main, 0), R.id.item_monto));
        assertEquals("$20.00", textoDe(fila(main, 1), R.id.item_monto));

        tocar(fila(main, 0));
        assertTrue(pantalla(main) instanceof FragmentVerTransaccionesPersonas);
        assertEquals("Total $150.00", textoDe(pantalla(main).getView(), R.id.textTotal));
        // The order of Luis's two rows is not fixed by the test, so the $100 row is picked by the
        // amount it shows.
        View cien = "$100.00".equals(textoDe(fila(main, 0), R.id.item_monto)) ? fila(main, 0) : fila(main, 1);
        tocar(cien);
        View hoja = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Luis", textoDe(hoja, R.id.item_deudor));
        assertEquals("$100.00", textoDe(hoja, R.id.item_monto));
        assertEquals("PAGADO", textoDe(hoja, R.id.item_estado));
        // El historial lista la cuota guardada: 40 pagados, 60 de saldo
        RecyclerView historial = hoja.findViewById(R.id.RecyclerView);
        // The check passes if any laid-out history row shows both 40 paid and 60 remaining.
        boolean hallada = false;
        for (int i = 0; i < historial.getChildCount(); i++) {
            View fila = historial.getChildAt(i);
            hallada |= "$40.00".equals(textoDe(fila, R.id.item_monto_total)) && "$60.00".equals(textoDe(fila, R.id.item_resta));
        }
        assertTrue(hallada);

        // Deleting the $100 debt removes its document and leaves 3 of the 4 seeded. Luis's total
        // then falls to $50.
        tocar(hoja.findViewById(R.id.Beliminar));
        aceptar();
        assertEquals(texto(R.string.transaccion_eliminada_base), mensaje(main));
        assertFalse(leer(transacciones()).containsKey(id));
        assertEquals(3, leer(transacciones()).size());
        assertEquals("Total $50.00", textoDe(pantalla(main).getView(), R.id.textTotal));
    }

    // Trabajo 13: solo las personas con celular; tocar marca el numero, mantener pulsado lo copia sin marcarlo
    @Test
    public void contactos() {
        deuda("Luis", "100", true, "PENDIENTE");
        deuda("Sin", "20", true, "PENDIENTE");
        deuda("Pedro", "10", false, "PAGADO");
        Map<String, Object> sinCelular = new HashMap<>();
        sinCelular.put("Celular", "");
        // Clearing this debt's phone to an empty string gives a debtor with no number.
        transacciones().document(idDe("20")).update(sinCelular);
        MainActivity main = entrar();
        tocar(main.findViewById(R.id.Bop2));
        assertTrue(pantalla(main) instanceof FragmentContactar);
        // Only Luis is listed, and his row's item_monto field carries the phone number.
        assertEquals(1, lista(main).getAdapter().getItemCount());
        assertEquals("Luis", textoDe(fila(main, 0), R.id.item_nombre));
        assertEquals("0991234567", textoDe(fila(main, 0), R.id.item_monto));

        // A tap starts an ACTION_DIAL intent with a tel: URI, which opens the dialer without
        // placing the call.
        tocar(fila(main, 0));
        Intent llamada = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel:0991234567", llamada.getDataString());

        while (shadowOf(main).getNextStartedActivity() != null) ;
        mantener(fila(main, 0));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The long press copies the number to the clipboard and shows the "copied" toast.
        ClipboardManager portapapeles = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0991234567", portapapeles.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(texto(R.string.copiado), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Presses the positive button of the latest dialog, which must be an androidx AlertDialog,
     * then waits for the writes it triggers.
     */
    private void aceptar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
    }

    private void tocar(View vista) {
        vista.performClick();
        esperar();
    }

    /** La pagina del resumen del inicio en esa posicion. */
    private View pagina(MainActivity main, int posicion, int titulo) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(posicion);
        esperar();
        for (int i = 0; i < pager.getChildCount(); i++)
            if (textoDe(pager.getChildAt(i), R.id.item_nombre).equals(texto(titulo))) return pager.getChildAt(i);
        throw new AssertionError(texto(titulo));
    }

    /**
     * Reads a laid-out child, so i must be a row currently attached to the list.
     */
    private View fila(MainActivity main, int i) {
        return lista(main).getChildAt(i);
    }

    private String textoDe(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /**
     * The signed-in user's collection, keyed by EMAIL, which the app reads.
     */
    private CollectionReference transacciones() {
        return FirebaseFirestore.getInstance().collection("Usuarios").document(EMAIL).collection("Transacciones");
    }

    /** Id de la deuda sembrada con ese monto. */
    private String idDe(String monto) {
        // Returns the first document whose "Monto Inicial" equals monto. The amounts seeded within
        // each test are distinct, so the match is unique.
        for (Map.Entry<String, Map<String, Object>> doc : leer(transacciones()).entrySet())
            if (monto.equals(doc.getValue().get("Monto Inicial"))) return doc.getKey();
        throw new AssertionError(monto);
    }
}
