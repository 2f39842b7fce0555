/*
 * Tests the PIN lock. It covers creating a PIN with confirmation, asking for it on the next start,
 * the settings switch that cancels or removes it, logging out from the lock screen, and locking
 * again when the screen turns off. The PIN is read from the default SharedPreferences under
 * "PASSWORD", so tests that need a locked start write it before entrar(). teclear() presses the
 * digit keys, btn12 accepts the entry and btn10 deletes the last digit.
 */
package com.raldalix.controldedeudas;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.raldalix.controldedeudas.activities.ActivityInicio;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentBlock;
import com.raldalix.controldedeudas.fragments.FragmentConfiguraciones;
import com.raldalix.controldedeudas.fragments.FragmentMain;
import com.raldalix.controldedeudas.utilidades.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Trabajo 16: bloqueo con PIN (FragmentBlock, LockScreenService) y su interruptor en ajustes.
@RunWith(RobolectricTestRunner.class)
public class BloqueoTest extends PruebaApp {

    @Test
    public void crearPinDosVecesYDesbloquearAlInicio() {
        MainActivity main = entrar();
        // Turning the switch on starts PIN creation, which replaces settings with FragmentBlock.
        abrirAjustes(main).findViewById(R.id.switch1).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentBlock);
        View bloqueo = pantalla(main).getView();
        teclear(bloqueo, "1234");
        // Al crear el PIN se ven los digitos
        assertEquals("1234", textoDe(bloqueo, R.id.textView));
        // The first accept stores the typed PIN as the one to confirm and changes the prompt.
        bloqueo.findViewById(R.id.btn12).performClick();
        assertEquals(texto(R.string.confirme_pin), textoDe(bloqueo, R.id.tv_PassMessage));
        // "1243" does not match "1234", so creation starts over; the next two entries are a fresh
        // PIN and its confirmation.
        teclear(bloqueo, "1243");
        bloqueo.findViewById(R.id.btn12).performClick();
        assertEquals(texto(R.string.el_pin_no_coincide), mensaje(main));
        assertEquals(texto(R.string.cree_pin_seguridad), textoDe(bloqueo, R.id.tv_PassMessage));
        teclear(bloqueo, "1234");
        bloqueo.findViewById(R.id.btn12).performClick();
        teclear(bloqueo, "1234");
        bloqueo.findViewById(R.id.btn12).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentMain);
        // Once confirmed, the PIN is saved as plain digits under PASSWORD and the home screen
        // takes over.
        assertEquals("1234", preferencias().getString("PASSWORD", null));

        // Siguiente arranque: pide el PIN, rechaza uno errado y abre con el correcto
        main = siguiente(abrirInicio(), MainActivity.class);
        // On a start with a saved PIN, the lock fragment is the one tagged "FRAGMENT BLOCK".
        assertEquals("FRAGMENT BLOCK", pantalla(main).getTag());
        bloqueo = pantalla(main).getView();
        assertEquals(texto(R.string.ingrese_pin_seguridad), textoDe(bloqueo, R.id.tv_PassMessage));
        teclear(bloqueo, "1111");
        // When unlocking, each typed digit shows as one asterisk: four digits give "****".
        assertEquals("****", textoDe(bloqueo, R.id.textView));
        bloqueo.findViewById(R.id.btn12).performClick();
        assertEquals(texto(R.string.pin_incorrecto), mensaje(main));
        // Atras no salta el bloqueo
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(texto(R.string.ingrese_su_pin), mensaje(main));
        // La tecla borrar quita el ultimo digito
        teclear(bloqueo, "12345");
        // "12345" minus its last digit leaves "1234", the saved PIN, so the accept that follows
        // opens the app.
        bloqueo.findViewById(R.id.btn10).performClick();
        bloqueo.findViewById(R.id.btn12).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentMain);
    }

    @Test
    public void interruptorDelPinCancelaYQuitaElPinYContactoSinWhatsApp() {
        MainActivity main = entrar();
        View vista = abrirAjustes(main);
        vista.findViewById(R.id.Bcontactar).performClick();
        // No WhatsApp value was seeded in Firestore here, so the contact button shows the error
        // toast instead of opening a link.
        assertEquals(texto(R.string.algo_salio_mal), ShadowToast.getTextOfLatestToast());

        // Desde ajustes el bloqueo se cancela en vez de cerrar sesion
        vista.findViewById(R.id.switch1).performClick();
        esperar();
        View bloqueo = pantalla(main).getView();
        assertEquals(texto(R.string.cree_pin_seguridad), textoDe(bloqueo, R.id.tv_PassMessage));
        // When opened from settings, the button that otherwise logs out is labelled cancel.
        assertEquals(texto(R.string.cancelar), textoDe(bloqueo, R.id.Bcerrar_sesion));
        bloqueo.findViewById(R.id.Bcerrar_sesion).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentConfiguraciones);
        // Cancelling returns to settings with the switch off, and the session is kept.
        assertFalse(((Switch) pantalla(main).getView().findViewById(R.id.switch1)).isChecked());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        // Con un PIN guardado el interruptor sale activo y al apagarlo se borra el PIN
        preferencias().edit().putString("PASSWORD", "1234").commit();
        // Leaving and reopening settings makes the switch read the PIN that was just written.
        main.getOnBackPressedDispatcher().onBackPressed();
        esperar();
        vista = abrirAjustes(main);
        assertTrue(((Switch) vista.findViewById(R.id.switch1)).isChecked());
        vista.findViewById(R.id.switch1).performClick();
        // Turning the switch off removes the key entirely, not just its value.
        assertFalse(preferencias().contains("PASSWORD"));
    }

    @Test
    public void cerrarSesionDesdeElBloqueo() {
        preferencias().edit().putString("PASSWORD", "1234").commit();
        MainActivity main = entrar();
        View bloqueo = pantalla(main).getView();
        assertEquals(texto(R.string.cerrar_sesion), textoDe(bloqueo, R.id.Bcerrar_sesion));
        // With the PIN saved, the lock screen shows logout. Confirming it signs out, removes the
        // PIN and starts ActivityInicio.
        bloqueo.findViewById(R.id.Bcerrar_sesion).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(preferencias().contains("PASSWORD"));
        assertEquals(ActivityInicio.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alApagarLaPantallaVuelveElBloqueo() {
        preferencias().edit().putString("PASSWORD", "1234").commit();
        MainActivity main = entrar();
        assertTrue(pantalla(main) instanceof FragmentBlock);
        // El servicio que FragmentBlock arranco escucha el apagado de la pantalla
        Intent servicio = shadowOf(app()).getNextStartedService();
        while (!LockScreenService.class.getName().equals(servicio.getComponent().getClassName()))
            servicio = shadowOf(app()).getNextStartedService();
        // Creating and starting the service is what lets it react to the screen-off broadcast sent
        // later.
        Robolectric.buildService(LockScreenService.class, servicio).create().startCommand(0, 1);
        teclear(pantalla(main).getView(), "1234");
        pantalla(main).getView().findViewById(R.id.btn12).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentMain);

        // With a PIN saved, turning the screen off starts MainActivity. A new instance built from
        // that intent opens on the lock fragment.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        esperar();
        Intent vuelta = siguienteIniciada();
        assertEquals(MainActivity.class.getName(), vuelta.getComponent().getClassName());
        MainActivity otra = Robolectric.buildActivity(MainActivity.class, vuelta).setup().get();
        esperar();
        assertTrue(pantalla(otra) instanceof FragmentBlock);

        // Sin PIN guardado apagar la pantalla no abre nada
        preferencias().edit().remove("PASSWORD").commit();
        while (siguienteIniciada() != null) ;
        // The queue was emptied just before, so a null here means this broadcast started nothing.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        esperar();
        assertNull(siguienteIniciada());
    }

    private View abrirAjustes(MainActivity main) {
        pantalla(main).getView().findViewById(R.id.Bop3).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentConfiguraciones);
        return pantalla(main).getView();
    }

    /** La siguiente actividad iniciada que no sea la peticion de permisos. */
    private Intent siguienteIniciada() {
        // Intents without a component are skipped; the doc comment calls them the permission
        // request. Null comes back once the queue is empty.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(app()).getNextStartedActivity();
        return intent;
    }

    private void teclear(View bloqueo, String pin) {
        // The array is indexed by the digit's value: btn11 is 0 and btn1 to btn9 are 1 to 9. Only
        // the characters '0' to '9' give a valid index.
        int[] teclas = {R.id.btn11, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        for (char c : pin.toCharArray()) bloqueo.findViewById(teclas[c - '0']).performClick();
    }

    private String textoDe(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private SharedPreferences preferencias() {
        // These are the same default preferences the app reads PASSWORD from, as the assertions on
        // that key show.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }
}
