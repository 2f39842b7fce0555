/*
 * Robolectric tests of the savings screen, driven through MainActivity with helpers from PruebaApp
 * such as entrar, esperar, pantalla, mensaje, mantener and control. Each test seeds or creates
 * plans in the signed-in user's Planes Ahorro collection in Firestore. It opens FragmentAhorros
 * through the third circle chart on the home screen, then clicks rows, dialogs and buttons. It
 * checks both the stored documents and the texts and visibility on screen. esperar follows every
 * action that writes or navigates, before any result is read.
 */
package com.raldalix.controldedeudas;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentAhorros;
import com.raldalix.controldedeudas.fragments.FragmentMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

// Trabajo 14: planes de ahorro (FragmentAhorros, AdaptadorAhorros) y la grafica de ahorros del inicio.
@RunWith(RobolectricTestRunner.class)
public class AhorrosTest extends PruebaApp {

    /**
     * Traces one plan with goal 200, created with a saved amount of "0". A deposit of 50 stores
     * "50.0", and the plus and minus buttons then move it by 10 (50→60→50). Back on home, 50 of
     * 200 is drawn as "25%". The saved amount is stored as "0" at creation but as double text
     * after any arithmetic.
     */
    @Test
    public void crearDepositarSumarRestarYGraficaDelInicio() {
        MainActivity main = entrar();
        View vista = abrirAhorros(main);
        assertEquals(View.VISIBLE, vista.findViewById(R.id.sin_datosPrin).getVisibility());

        // Nuevo plan con el boton flotante
        vista.findViewById(R.id.fab).performClick();
        Dialog hoja = ShadowDialog.getLatestDialog();
        ((EditText) hoja.findViewById(R.id.TInombre)).setText("Viaje");
        ((EditText) hoja.findViewById(R.id.TImonto)).setText("200");
        hoja.findViewById(R.id.BAceptar).performClick();
        esperar();
        Map<String, Object> plan = planes().get(0);
        assertEquals("Viaje", plan.get("Nombre"));
        assertEquals("200", plan.get("Monto Inicial"));
        assertEquals("0", plan.get("Monto de dinero"));
        assertEquals(View.INVISIBLE, vista.findViewById(R.id.sin_datosPrin).getVisibility());

        // Deposito: toque en la fila
        fila(vista, 0).performClick();
        hoja = ShadowDialog.getLatestDialog();
        ((EditText) hoja.findViewById(R.id.TImonto)).setText("50");
        hoja.findViewById(R.id.BAceptar).performClick();
        esperar();
        assertEquals("50.0", planes().get(0).get("Monto de dinero"));

        fila(vista, 0).findViewById(R.id.item_sumar).performClick();
        esperar();
        assertEquals("60.0", planes().get(0).get("Monto de dinero"));
        fila(vista, 0).findViewById(R.id.item_restar).performClick();
        esperar();
        assertEquals("50.0", planes().get(0).get("Monto de dinero"));
        assertEquals("$50.00 de $200.00", ((TextView) fila(vista, 0).findViewById(R.id.item_total)).getText().toString());
        assertEquals("Total: $50.00 de $200.00", ((TextView) vista.findViewById(R.id.tv_total)).getText().toString());

        // De regreso al inicio la grafica muestra la parte ahorrada
        main.getOnBackPressedDispatcher().onBackPressed();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentMain);
        assertEquals("25%", porcentaje(main.findViewById(R.id.circleProgress3)));
    }

    /**
     * Totals add up every plan: 100+25 = 125 saved out of 100+300 = 400. The home chart shows
     * 125/400 = 31.25% as "31%". Only Auto, whose saved amount equals its goal, shows the
     * item_estado check.
     */
    @Test
    public void totalesMetaCumplidaYBorrarHastaQuedarVacio() {
        plan("a", "Auto", "100", "100");
        plan("b", "Bici", "25", "300");
        MainActivity main = entrar();
        assertEquals("31%", porcentaje(main.findViewById(R.id.circleProgress3)));
        View vista = abrirAhorros(main);
        assertEquals("Total: $125.00 de $400.00", ((TextView) vista.findViewById(R.id.tv_total)).getText().toString());
        // Solo el plan que llego a su meta muestra el visto
        assertEquals(View.VISIBLE, fila(vista, 0).findViewById(R.id.item_estado).getVisibility());
        assertEquals(View.INVISIBLE, fila(vista, 1).findViewById(R.id.item_estado).getVisibility());

        // Row 0 is deleted twice because the remaining row moves up after the first deletion.
        borrarFila(vista, 0);
        assertEquals("Total: $25.00 de $300.00", ((TextView) vista.findViewById(R.id.tv_total)).getText().toString());
        assertEquals(texto(R.string.transaccion_eliminada_base), mensaje(main));
        borrarFila(vista, 0);
        assertTrue(planes().isEmpty());
        assertEquals("Total: $0.00 de $0.00", ((TextView) vista.findViewById(R.id.tv_total)).getText().toString());
        // Sin planes vuelve el aviso de que no hay ahorros
        assertEquals(View.VISIBLE, vista.findViewById(R.id.sin_datosPrin).getVisibility());
    }

    @Test
    public void restarNoBajaDeCeroYCamposVaciosONoNumeroNoGuardan() {
        // A plan with 5 saved: subtracting 10 stores "0" instead of a negative amount.
        plan("a", "Auto", "5", "100");
        MainActivity main = entrar();
        View vista = abrirAhorros(main);
        fila(vista, 0).findViewById(R.id.item_restar).performClick();
        esperar();
        assertEquals("0", planes().get(0).get("Monto de dinero"));
        // En cero restar no escribe nada
        fila(vista, 0).findViewById(R.id.item_restar).performClick();
        esperar();
        assertEquals("0", planes().get(0).get("Monto de dinero"));

        // Deposito vacio y plan sin nombre no se guardan
        fila(vista, 0).performClick();
        // Accepts an empty deposit, then a new plan with amount 80 but no name. The dialog must
        // close and neither must change the stored data.
        ShadowDialog.getLatestDialog().findViewById(R.id.BAceptar).performClick();
        vista.findViewById(R.id.fab).performClick();
        Dialog hoja = ShadowDialog.getLatestDialog();
        ((EditText) hoja.findViewById(R.id.TImonto)).setText("80");
        hoja.findViewById(R.id.BAceptar).performClick();
        esperar();
        assertFalse(hoja.isShowing());
        assertEquals(1, planes().size());
        assertEquals("0", planes().get(0).get("Monto de dinero"));

        // Un monto que no es numero avisa y no se guarda, en el deposito y en un plan nuevo
        fila(vista, 0).performClick();
        hoja = ShadowDialog.getLatestDialog();
        ((EditText) hoja.findViewById(R.id.TImonto)).setText(".");
        hoja.findViewById(R.id.BAceptar).performClick();
        assertEquals(texto(R.string.cantidad_ingresada_incorrecta), mensaje(main));
        vista.findViewById(R.id.fab).performClick();
        hoja = ShadowDialog.getLatestDialog();
        ((EditText) hoja.findViewById(R.id.TInombre)).setText("Moto");
        ((EditText) hoja.findViewById(R.id.TImonto)).setText(".");
        hoja.findViewById(R.id.BAceptar).performClick();
        esperar();
        assertEquals(1, planes().size());
        assertEquals("0", planes().get(0).get("Monto de dinero"));

        // Un deposito que termina cuando el sistema ya recreo la actividad no la hace fallar
        fila(vista, 0).performClick();
        hoja = ShadowDialog.getLatestDialog();
        ((EditText) hoja.findViewById(R.id.TImonto)).setText("7");
        hoja.findViewById(R.id.BAceptar).performClick();
        // recreate runs between Accept and esperar, so the write completes after the original
        // activity is gone. The deposit must still be saved: 0+7 stored as "7.0".
        control.recreate();
        esperar();
        assertEquals("7.0", planes().get(0).get("Monto de dinero"));
    }

    /**
     * Clicking circleProgress3 on home opens FragmentAhorros. Its root view is returned for the
     * findViewById calls in the tests.
     */
    private View abrirAhorros(MainActivity main) {
        main.findViewById(R.id.circleProgress3).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentAhorros);
        return pantalla(main).getView();
    }

    private View fila(View vista, int posicion) {
        RecyclerView lista = vista.findViewById(R.id.RecyclerView);
        // findViewHolderForAdapterPosition only finds rows that are laid out, so callers use
        // positions shown on screen.
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /** Mantener pulsada la fila pregunta si se borra, sin abrir el deposito. */
    private void borrarFila(View vista, int posicion) {
        mantener(fila(vista, posicion));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
    }

    /** El porcentaje que la grafica dibuja en su centro. */
    private String porcentaje(View grafica) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        grafica.draw(canvas);
        ShadowLegacyCanvas sombra = Shadow.extract(canvas);
        // Reads the last text the shadow canvas recorded. This works only if the chart draws the
        // percentage after any other text.
        return sombra.getDrawnTextEvent(sombra.getTextHistoryCount() - 1).text;
    }

    private CollectionReference coleccion() {
        // Same Usuarios/<email> document that registration writes, with the plans in its Planes
        // Ahorro subcollection.
        return FirebaseFirestore.getInstance().collection("Usuarios").document(EMAIL).collection("Planes Ahorro");
    }

    /**
     * Seeds a document under the given id with the keys the screen reads: "Monto de dinero" for
     * the saved amount and "Monto Inicial" for the goal. It is called before entrar so the seeded
     * plans are there when the screens load.
     */
    private void plan(String id, String nombre, String ahorrado, String meta) {
        Map<String, Object> map = new HashMap<>();
        map.put("Estado actual", "PENDIENTE");
        map.put("Nombre", nombre);
        map.put("Monto de dinero", ahorrado);
        map.put("Monto Inicial", meta);
        map.put("Fecha Inicio", "01/12/2026");
        coleccion().document(id).set(map);
        esperar();
    }

    private List<Map<String, Object>> planes() {
        List<Map<String, Object>> lista = new ArrayList<>();
        // The listener fills the list from the snapshot delivered during esperar and is then
        // removed. Each entry is one document's data map.
        ListenerRegistration escucha = coleccion().addSnapshotListener((valor, error) -> {
            lista.clear();
            for (QueryDocumentSnapshot doc : valor) lista.add(doc.getData());
        });
        esperar();
        escucha.remove();
        return lista;
    }
}
