/*
 * Covers the home screen and the form that records a debt. The first test watches the loading
 * dialog while data arrives, then reads the totals carousel, the circular charts, the top bar, the
 * shortcut buttons and a swipe-down reload. The second fills the form through autocomplete, the
 * Contactos provider and date dialogs, saves, and checks the stored document. The third walks
 * through the form's validation messages. Because the test host neither draws windows nor runs
 * animations by itself, helpers step the ViewPager to find pages, read a chart's progress by
 * reflection, and synthesize touches and draws.
 */
package com.raldalix.controldedeudas;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentConfiguraciones;
import com.raldalix.controldedeudas.fragments.FragmentContactar;
import com.raldalix.controldedeudas.fragments.FragmentDeboMeDeben;
import com.raldalix.controldedeudas.fragments.FragmentMain;
import com.raldalix.controldedeudas.fragments.FragmentMiPerfil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Trabajos 4 (pantalla de inicio) y 5 (registrar una deuda).
@RunWith(RobolectricTestRunner.class)
public class InicioDeudasTest extends PruebaApp {

    /**
     * Seeds one pending debt on each side, one paid debt and a savings plan, then checks each home
     * element this data feeds.
     */
    @Test
    public void inicioMuestraCargaTotalesGraficasAccesosYRecarga() throws Exception {
        deuda("Luis", "100", true, "PENDIENTE");
        deuda("Marta", "40", false, "PENDIENTE");
        deuda("Pedro", "30", true, "PAGADO");
        // The plan has saved 25 of 100, which feeds both the $25.00 savings page and the 25 %
        // chart.
        usuario().collection("Planes Ahorro").add(Map.of("Nombre", "Moto", "Estado actual", "PENDIENTE",
                "Fecha Inicio", "01/12/2026", "Monto Inicial", "100", "Monto de dinero", "25"));
        // Como entrar(), pero mirando la pantalla de carga antes de que lleguen los datos
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, CLAVE);
        // The account and profile are created by hand rather than with entrar(), so the activity
        // is built before esperar delivers the data.
        usuario().set(Map.of("Nombre", "Ana", "Email", EMAIL));
        esperar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(abrirInicio()).getNextStartedActivity()).setup().get();
        // Right after setup the loading dialog is open, and it closes once esperar lets the
        // pending reads finish.
        Dialog carga = ShadowDialog.getLatestDialog();
        assertTrue(carga.isShowing());
        esperar();
        assertFalse(carga.isShowing());
        assertTrue(pantalla(main) instanceof FragmentMain);
        // Carrusel de totales
        assertEquals("$100.00", pagina(main, R.string.me_deben));
        assertEquals("$40.00", pagina(main, R.string.yo_debo));
        assertEquals("$60.00", pagina(main, R.string.individuos));
        assertEquals("$30.00", pagina(main, R.string.pagadas));
        assertEquals("$25.00", pagina(main, R.string.ahorros));
        // Graficas: 100 de 140 es 71 %, 40 de 140 es 29 %, 25 de 100 ahorrado
        assertEquals(71f, progreso(main, R.id.circleProgressMeDebe), 0);
        assertEquals(29f, progreso(main, R.id.circleProgressLeDebo), 0);
        assertEquals(25f, progreso(main, R.id.circleProgress3), 0);
        // La barra en inicio comparte la app
        main.findViewById(R.id.Batras).performClick();
        // The share intent is a chooser that wraps an ACTION_SEND intent, read back from
        // EXTRA_INTENT.
        Intent compartir = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, compartir.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) compartir.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Accesos a perfil, contactos y ajustes; la barra regresa
        int[] accesos = {R.id.Bop1, R.id.Bop2, R.id.Bop3};
        Class<?>[] destinos = {FragmentMiPerfil.class, FragmentContactar.class, FragmentConfiguraciones.class};
        // Each shortcut must open its fragment and Batras must bring back FragmentMain before the
        // next one is tried, so the two arrays must stay in matching order.
        for (int i = 0; i < accesos.length; i++) {
            pantalla(main).getView().findViewById(accesos[i]).performClick();
            esperar();
            assertEquals(destinos[i], pantalla(main).getClass());
            main.findViewById(R.id.Batras).performClick();
            esperar();
            assertTrue(pantalla(main) instanceof FragmentMain);
        }
        // Deslizar hacia abajo recarga la pantalla con los totales nuevos
        FragmentMain antes = (FragmentMain) pantalla(main);
        deuda("Rosa", "20", true, "PENDIENTE");
        deslizar(antes.getView().findViewById(R.id.swipeRefresh));
        // The reload builds a new FragmentMain, and the total now includes Rosa: 100 + 20 = 120.
        assertNotSame(antes, pantalla(main));
        assertEquals("$120.00", pagina(main, R.string.me_deben));
    }

    @Test
    public void registrarDeudaConCompletadoContactoYFechaDePago() throws Exception {
        deuda("Luis", "50", true, "PENDIENTE");
        MainActivity main = entrar();
        // Badd on the "Me deben" page opens the form, and the saved debt is later expected on the
        // "Me Deben" side.
        hoja(main, R.string.me_deben).findViewById(R.id.Badd).performClick();
        esperar();
        View vista = pantalla(main).getView();
        // Completado: elegir "Luis" de la lista trae su celular
        AutoCompleteTextView nombre = vista.findViewById(R.id.nombres);
        nombre.requestFocus();
        nombre.setText("Lu");
        // El anfitrion deja la ventana sin mostrar y no abre la lista: se abre como lo hace Android
        nombre.showDropDown();
        // Picking the first suggestion sets the name to Luis, and the app also fills in the phone
        // number stored with his debt.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        assertEquals("Luis", nombre.getText().toString());
        assertEquals("0991234567", campo(vista, R.id.numero_de_celular));
        // Elegir de los contactos cambia nombre y celular
        Robolectric.buildContentProvider(Contactos.class).create(ContactsContract.AUTHORITY);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        vista.findViewById(R.id.BContactos).performClick();
        Intent elegir = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, elegir.getAction());
        // The result carries a data URI under the contacts authority. Contactos returns the same
        // row for any URI, so the id in it does not change the outcome.
        shadowOf(main).receiveResult(elegir, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/7")));
        esperar();
        assertEquals("Carlos", nombre.getText().toString());
        assertEquals("0987654321", campo(vista, R.id.numero_de_celular));
        escribir(vista, R.id.evento_cantidad, "75.5");
        escribir(vista, R.id.evento_descrip, "Cena");
        // Fecha del prestamo elegida; luego el interruptor muestra la fecha de pago sin cambiarla
        int hoy = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        vista.findViewById(R.id.fecha).performClick();
        elegirDia(ShadowDialog.getLatestDialog(), hoy == 20 ? 21 : 20);
        String fechaPrestamo = campo(vista, R.id.fecha);
        // Turning the switch on reveals the payment-date field and must leave the picked loan date
        // unchanged.
        vista.findViewById(R.id.switch1).performClick();
        assertEquals(fechaPrestamo, campo(vista, R.id.fecha));
        vista.findViewById(R.id.fecha_pago).performClick();
        int dia = hoy == 28 ? 27 : 28;
        elegirDia(ShadowDialog.getLatestDialog(), dia);
        String fechaPago = campo(vista, R.id.fecha_pago);
        // The stored format begins with the day and a slash, and 27 and 28 both have two digits.
        assertTrue(fechaPago.startsWith(dia + "/"));
        vista.findViewById(R.id.BRealizarTransaccion).performClick();
        esperar();
        assertEquals(texto(R.string.transaccion_registrada), mensaje(main));
        assertTrue(pantalla(main) instanceof FragmentMain);
        Map<String, Object> guardada = null;
        // Found by name because the id is generated. Both amount fields keep the typed text
        // "75.5".
        for (Map<String, Object> d : transacciones()) if (d.get("Nombre").equals("Carlos")) guardada = d;
        assertEquals("0987654321", guardada.get("Celular"));
        assertEquals("75.5", guardada.get("Monto de dinero"));
        assertEquals("75.5", guardada.get("Monto Inicial"));
        assertEquals("Me Deben", guardada.get("Quien debe"));
        assertEquals("PENDIENTE", guardada.get("Estado actual"));
        assertEquals(fechaPago, guardada.get("Fecha para el Pago"));
        assertEquals(fechaPrestamo, guardada.get("Fecha de Prestamo"));
        // La deuda nueva esta en el total y en la lista de Me deben
        assertEquals("$125.50", pagina(main, R.string.me_deben));
        hoja(main, R.string.me_deben).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentDeboMeDeben);
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) pantalla(main).getView()
                .findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void formularioAvisaCamposVaciosMontoYFechaDePago() {
        MainActivity main = entrar();
        hoja(main, R.string.yo_debo).findViewById(R.id.Badd).performClick();
        esperar();
        View vista = pantalla(main).getView();
        View guardar = vista.findViewById(R.id.BRealizarTransaccion);
        // With every field empty, the first message is the fill-all-fields one.
        guardar.performClick();
        assertEquals(texto(R.string.llene_todos_los_campos), mensaje(main));
        escribir(vista, R.id.nombres, "Rosa");
        // Both "0" and a lone "." are rejected as the amount.
        escribir(vista, R.id.evento_cantidad, "0");
        escribir(vista, R.id.evento_descrip, "Taxi");
        guardar.performClick();
        assertEquals(texto(R.string.monto_de_dinero_invalido), mensaje(main));
        escribir(vista, R.id.evento_cantidad, ".");
        guardar.performClick();
        assertEquals(texto(R.string.monto_de_dinero_invalido), mensaje(main));
        // Con el interruptor la fecha de pago es la del prestamo hasta que se elija otra
        escribir(vista, R.id.evento_cantidad, "12");
        vista.findViewById(R.id.switch1).performClick();
        guardar.performClick();
        assertEquals(texto(R.string.seleccione_una_fecha_de_pago), mensaje(main));
        // Nothing is written while validation fails.
        assertTrue(transacciones().isEmpty());
        // Sin interruptor se guarda con fecha de pago desconocida, del lado Yo debo
        vista.findViewById(R.id.switch1).performClick();
        guardar.performClick();
        esperar();
        // Because the form was opened from the "Yo debo" page, the debt is saved on the "Yo Debo"
        // side and the user's debt total becomes 12.
        assertEquals("Yo Debo", transacciones().get(0).get("Quien debe"));
        assertEquals("DESCONOCIDO", transacciones().get(0).get("Fecha para el Pago"));
        assertEquals(12f, main.TOTAL_DEBO, 0.001);
    }

    // ----- Ayudas privadas -----

    private DocumentReference usuario() {
        // The user's document, keyed by the email.
        return FirebaseFirestore.getInstance().collection("Usuarios").document(EMAIL);
    }

    /** Las deudas guardadas en la base. */
    private List<Map<String, Object>> transacciones() {
        List<Map<String, Object>> lista = new ArrayList<>();
        // The listener fills the list only when its snapshot arrives. esperar lets that happen
        // before the list is returned.
        usuario().collection("Transacciones").addSnapshotListener((valor, error) -> {
            for (QueryDocumentSnapshot doc : valor) lista.add(doc.getData());
        });
        esperar();
        return lista;
    }

    private String campo(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    private void escribir(View vista, int id, String texto) {
        ((TextView) vista.findViewById(id)).setText(texto);
    }

    /** La pagina del carrusel de totales con ese titulo, pasando a ella como al deslizar. */
    private View hoja(MainActivity main, int titulo) {
        // Steps through every page without animation, waiting after each, and matches the title
        // among the attached children. Returns null when no page has that title.
        ViewPager pager = pantalla(main).getView().findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            esperar();
            for (int c = 0; c < pager.getChildCount(); c++)
                if (texto(titulo).equals(campo(pager.getChildAt(c), R.id.item_nombre))) return pager.getChildAt(c);
        }
        return null;
    }

    private String pagina(MainActivity main, int titulo) {
        // Reads the amount text shown on the titled page, for example "$100.00".
        return campo(hoja(main, titulo), R.id.item_monto);
    }

    /** El avance que muestra la grafica circular. */
    private float progreso(MainActivity main, int id) throws Exception {
        View grafica = pantalla(main).getView().findViewById(id);
        // Reads the private float field "progreso" by reflection. If that field is renamed or
        // retyped, this throws.
        Field campo = grafica.getClass().getDeclaredField("progreso");
        campo.setAccessible(true);
        return campo.getFloat(grafica);
    }

    /** Arrastra el dedo hacia abajo sobre la vista, como para recargar. */
    private void deslizar(SwipeRefreshLayout vista) throws Exception {
        // Sends DOWN at y 10, a MOVE every 50 px up to y 800, and UP at 900 ms. This long pull
        // must leave the view refreshing, as asserted below.
        long t = SystemClock.uptimeMillis();
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 800; y += 50)
            vista.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(vista.isRefreshing());
        // El anfitrion no dibuja la ventana: se dibuja el circulo hasta el fin de su animacion,
        // que es cuando la vista avisa la recarga
        Method dibujar = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        dibujar.setAccessible(true);
        Canvas lienzo = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Draws child 1 at t, t + 1000 and t + 2000 to move the drawing time past the circle's
        // animation, which is when the refresh is announced. esperar then runs the reload.
        for (long fin = t; fin <= t + 2000; fin += 1000) dibujar.invoke(vista, lienzo, vista.getChildAt(1), fin);
        esperar();
    }

    /** Toca un dia del mes en el calendario del dialogo (la accion "clic" de accesibilidad). */
    private void elegirDia(Dialog dialogo, int dia) {
        esperar();
        // Breadth-first walk: children are appended while the loop runs, so the index loop reaches
        // them too.
        List<View> vistas = new ArrayList<>();
        vistas.add(dialogo.findViewById(R.id.dialogCalendar));
        for (int i = 0; i < vistas.size(); i++) {
            View v = vistas.get(i);
            if (v.getClass().getSimpleName().equals("SimpleMonthView")) {
                // The day of the month is passed as the virtual view id for the accessibility
                // click.
                v.getAccessibilityNodeProvider().performAction(dia, AccessibilityNodeInfo.ACTION_CLICK, null);
                esperar();
                return;
            }
            if (v instanceof ViewGroup)
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) vistas.add(((ViewGroup) v).getChildAt(c));
        }
        // Reached only when no SimpleMonthView exists under dialogCalendar.
        fail("sin calendario");
    }

    /** Contactos del telefono: solo Carlos. */
    public static class Contactos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort, and always returns the one row with
         * name and number columns. The other operations change nothing.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Carlos", "0987654321"});
            return cursor;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
