/*
 * Tests the main activity after login: the profile screen, the report and share choosers,
 * back-press confirmations and the update notice read from Firestore. Each test starts from the
 * shared entrar helper, clicks views by id, answers the latest AlertDialog through dialogo and
 * inspects the next started activity through Robolectric's shadow. The update tests seed the
 * "Versiones"/"Version" document before entrar, since the notice is decided as the main activity
 * opens.
 */
package com.raldalix.controldedeudas;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raldalix.controldedeudas.activities.ActivityInicio;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentCrearTransaccion;
import com.raldalix.controldedeudas.fragments.FragmentGuia;
import com.raldalix.controldedeudas.fragments.FragmentMain;
import com.raldalix.controldedeudas.fragments.FragmentMiPerfil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Trabajos 17, 19 y 20: el perfil, compartir la app y atras, y el aviso de actualizacion.
@RunWith(RobolectricTestRunner.class)
public class PerfilTest extends PruebaApp {

    @Test
    public void perfilReporteYCerrarSesion() {
        MainActivity main = entrar();
        main.findViewById(R.id.Bop1).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentMiPerfil);
        // The profile shows the name from the seeded profile and the signed-in account's email.
        assertEquals("Ana", ((TextView) main.findViewById(R.id.nombre)).getText().toString());
        assertEquals(EMAIL, ((TextView) main.findViewById(R.id.Bemail)).getText().toString());

        // El reporte abre el selector de correo dirigido al correo de la app
        main.findViewById(R.id.Breportar).performClick();
        // Reporting starts a chooser around an ACTION_SEND message of type message/rfc822,
        // addressed to the app's own string resource.
        Intent correo = elegido(main);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertEquals("message/rfc822", correo.getType());
        assertArrayEquals(new String[]{texto(R.string.darkwolfapps_gmail_com)},
                correo.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // El boton de la barra regresa al inicio
        main.findViewById(R.id.Batras).performClick();
        esperar();
        // On the profile Batras returns to the main fragment, while on the main fragment the same
        // button starts the share chooser.
        assertTrue(pantalla(main) instanceof FragmentMain);

        main.findViewById(R.id.Bop1).performClick();
        esperar();
        main.findViewById(R.id.Bcerrar_sesion).performClick();
        // The negative answer keeps both the session and the activity.
        dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        esperar();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(main.isFinishing());
        main.findViewById(R.id.Bcerrar_sesion).performClick();
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The positive answer signs out, finishes the main activity and opens the start activity,
        // which shows the guide because no user is signed in any more.
        assertTrue(main.isFinishing());
        ActivityInicio inicio = siguiente(main, ActivityInicio.class);
        assertTrue(pantalla(inicio) instanceof FragmentGuia);
    }

    @Test
    public void compartirYSalir() {
        MainActivity main = entrar();
        main.findViewById(R.id.Batras).performClick();
        Intent compartir = elegido(main);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        String mensaje = compartir.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mensaje.contains(texto(R.string.app_name)));
        // The share text must contain the app name and end with the store link resource.
        assertTrue(mensaje.endsWith(texto(R.string.link_play_store)));

        // Atras en el inicio pregunta si se sale: "No" se queda, "Si" cierra
        main.getOnBackPressedDispatcher().onBackPressed();
        esperar();
        dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentMain);
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertTrue(main.isFinishing());
        // Atras otra vez, ya sin pantallas en la pila, cierra sin volver a llamarse a si mismo
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void atrasEnElFormularioDeRegistro() {
        MainActivity main = entrar();
        abrirFormulario(main);
        // Sin datos escritos regresa sin preguntar
        main.getOnBackPressedDispatcher().onBackPressed();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentMain);

        abrirFormulario(main);
        ((EditText) main.findViewById(R.id.evento_cantidad)).setText("25");
        main.getOnBackPressedDispatcher().onBackPressed();
        esperar();
        dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        esperar();
        // The negative answer keeps the form open with its data.
        assertTrue(pantalla(main) instanceof FragmentCrearTransaccion);
        main.getOnBackPressedDispatcher().onBackPressed();
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentMain);
    }

    @Test
    public void avisoDeActualizacion() {
        // With Numero 2.0 the notice appears, while sinAvisoConLaMismaVersion shows none with 1.0.
        FirebaseFirestore.getInstance().collection("Versiones").document("Version").set(
                Map.of("Numero", "2.0", "WhatsApp", "https://wa.example/1", "Enlace PlayStore", "https://tienda.example/app"));
        MainActivity main = entrar();
        Dialog aviso = avisoVisible();
        assertNotNull(aviso);
        assertEquals("Versión: 2.0", ((TextView) aviso.findViewById(R.id.version)).getText().toString());
        // The WhatsApp field of the same document is copied into main.WHATSAPP.
        assertEquals("https://wa.example/1", main.WHATSAPP);
        // Actualizar abre el enlace de la tienda
        aviso.findViewById(R.id.BActualizar).performClick();
        // The update button starts an ACTION_VIEW intent on the "Enlace PlayStore" field and
        // dismisses the notice.
        Intent tienda = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("https://tienda.example/app", tienda.getDataString());
        assertFalse(aviso.isShowing());
    }

    @Test
    public void sinAvisoConLaMismaVersion() {
        FirebaseFirestore.getInstance().collection("Versiones").document("Version").set(
                Map.of("Numero", "1.0", "WhatsApp", "https://wa.example/1"));
        entrar();
        assertNull(avisoVisible());
    }

    private void abrirFormulario(MainActivity main) {
        ViewPager cuentas = main.findViewById(R.id.viewPager);
        // Badd on the first pager page opens the new transaction form.
        cuentas.getChildAt(0).findViewById(R.id.Badd).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentCrearTransaccion);
    }

    /** El intent que va dentro del selector que la actividad abrio. */
    private Intent elegido(MainActivity main) {
        // getNextStartedActivity consumes the intent it returns, so a second call sees the next
        // started activity.
        Intent selector = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        // After asserting the started intent is a chooser, returns the intent it carries in
        // EXTRA_INTENT.
        return selector.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private AlertDialog dialogo() {
        // The cast throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** El dialogo de actualizacion que se ve, o null. */
    private Dialog avisoVisible() {
        // Of all dialogs shown, picks the one still showing that holds the version view, skipping
        // loading and confirmation dialogs; null means no notice is on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.version) != null) return dialog;
        return null;
    }
}
