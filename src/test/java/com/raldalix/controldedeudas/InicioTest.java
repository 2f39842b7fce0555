/*
 * Tests the start activity end to end under Robolectric, using the Firebase Auth and Firestore
 * instances the app reads. It covers the guide slider, registration, login and the hand-off to the
 * main activity. Each test first seeds accounts or "Usuarios" profile documents and opens the
 * start activity. It then fills fields with escribir, clicks buttons and checks the shown
 * fragment, the message and the next started activity. A signed-in user skips the guide, so tests
 * that need the guide sign out after creating the account.
 */
package com.raldalix.controldedeudas;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raldalix.controldedeudas.activities.ActivityInicio;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentGuia;
import com.raldalix.controldedeudas.fragments.FragmentLogin;
import com.raldalix.controldedeudas.fragments.FragmentMain;
import com.raldalix.controldedeudas.fragments.FragmentRegistro;
import com.raldalix.controldedeudas.utilidades.SliderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Trabajos 1 a 3: la guia del inicio, el registro y el inicio de sesion.
@RunWith(RobolectricTestRunner.class)
public class InicioTest extends PruebaApp {

    @Test
    public void guiaConPuntosYBotones() {
        // With no signed-in user the activity opens on the guide fragment.
        ActivityInicio inicio = abrirInicio();
        assertTrue(pantalla(inicio) instanceof FragmentGuia);
        ViewPager slider = inicio.findViewById(R.id.viewPager);
        assertTrue(slider.getAdapter() instanceof SliderAdapter);
        // The test checks both the adapter's page count and the dot row's tab count as 5, so it
        // fails unless the two change together.
        assertEquals(5, slider.getAdapter().getCount());
        assertEquals(5, ((TabLayout) inicio.findViewById(R.id.tabDots)).getTabCount());
        inicio.findViewById(R.id.Pregistrarse).performClick();
        esperar();
        assertTrue(pantalla(inicio) instanceof FragmentRegistro);
        // Atras regresa a la guia, y desde la guia cierra la app
        inicio.getOnBackPressedDispatcher().onBackPressed();
        esperar();
        assertTrue(pantalla(inicio) instanceof FragmentGuia);
        inicio.findViewById(R.id.Plogin).performClick();
        esperar();
        assertTrue(pantalla(inicio) instanceof FragmentLogin);
        inicio.getOnBackPressedDispatcher().onBackPressed();
        esperar();
        // From the login screen the first back press returns to the guide, and the second, made on
        // the guide, finishes the activity.
        inicio.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void conSesionAbreLaPrincipal() {
        // Creating the account leaves this user signed in, and the profile document keyed by the
        // same email holds the name "Ana".
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, CLAVE);
        FirebaseFirestore.getInstance().collection("Usuarios").document(EMAIL)
                .set(Map.of("Nombre", "Ana", "Email", EMAIL));
        ActivityInicio inicio = abrirInicio();
        // Sin mostrar la guia, la actividad de inicio se cierra y abre la principal
        assertNull(pantalla(inicio));
        assertTrue(inicio.isFinishing());
        // The account was created without a name, so the "Ana" in nombre can only come from the
        // "Usuarios" document.
        MainActivity main = siguiente(inicio, MainActivity.class);
        assertTrue(pantalla(main) instanceof FragmentMain);
        assertEquals("Ana", main.nombre);
    }

    @Test
    public void registro() {
        ActivityInicio inicio = abrirInicio();
        inicio.findViewById(R.id.Pregistrarse).performClick();
        esperar();
        escribir(inicio, R.id.registro_nombres, "Eva");
        escribir(inicio, R.id.registro_email, "Eva@Correo.example ");
        inicio.findViewById(R.id.Registar).performClick();
        // The password fields are still empty, so the empty-field rule fires first. The check runs
        // with no esperar because the form answers at once.
        assertEquals(texto(R.string.llene_todos_los_campos), mensaje(inicio));
        escribir(inicio, R.id.registro_password, "clave1234");
        escribir(inicio, R.id.registro_conf_password, "clave9999");
        inicio.findViewById(R.id.Registar).performClick();
        // Both passwords are filled but differ, so the mismatch rule is reached before any length
        // rule.
        assertEquals(texto(R.string.las_contrasenias_ingresadas_no_coinciden), mensaje(inicio));
        escribir(inicio, R.id.registro_password, "corta");
        escribir(inicio, R.id.registro_conf_password, "corta");
        inicio.findViewById(R.id.Registar).performClick();
        // "corta" has five characters and matches its confirmation, so only the minimum-length
        // rule can reject it.
        assertEquals(texto(R.string.contra_muy_corta), mensaje(inicio));
        // None of the three rejected attempts created an Auth account.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        escribir(inicio, R.id.registro_password, "clave1234");
        escribir(inicio, R.id.registro_conf_password, "clave1234");
        inicio.findViewById(R.id.Registar).performClick();
        esperar();
        // El correo se guarda en minusculas y sin espacios
        assertEquals("eva@correo.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // The profile is read by the normalized email; with trailing space and capitals the typed
        // text would name another document.
        Task<DocumentSnapshot> lectura = FirebaseFirestore.getInstance().collection("Usuarios")
                .document("eva@correo.example").get();
        esperar();
        Map<String, Object> perfil = lectura.getResult().getData();
        assertEquals("Eva", perfil.get("Nombre"));
        assertEquals("eva@correo.example", perfil.get("Email"));
        // A successful registration starts the main activity directly, carrying the name just
        // typed.
        MainActivity main = siguiente(inicio, MainActivity.class);
        assertEquals("Eva", main.nombre);
        assertTrue(pantalla(main) instanceof FragmentMain);
    }

    @Test
    public void registroRepetidoYAtrasConDatos() {
        // Creating the account signs it in, and the signOut that follows makes the start activity
        // show the guide instead of jumping to the main activity.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, CLAVE);
        FirebaseAuth.getInstance().signOut();
        ActivityInicio inicio = abrirInicio();
        inicio.findViewById(R.id.Pregistrarse).performClick();
        esperar();
        escribir(inicio, R.id.registro_nombres, "Ana");
        escribir(inicio, R.id.registro_email, EMAIL);
        escribir(inicio, R.id.registro_password, "otraclave1");
        escribir(inicio, R.id.registro_conf_password, "otraclave1");
        inicio.findViewById(R.id.Registar).performClick();
        esperar();
        // The duplicate is reported only after esperar, since this rejection comes back from Auth
        // rather than from the form checks.
        assertEquals(texto(R.string.email_ya_registrado), mensaje(inicio));
        // La pantalla de carga se cierra tras el error
        assertFalse(dialogo().isShowing());
        // No activity was started, so a failed registration leaves the user on the form.
        assertNull(shadowOf(inicio).getNextStartedActivity());

        // Atras con datos escritos pregunta antes de perderlos
        inicio.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog pregunta = dialogo();
        assertTrue(pregunta.isShowing());
        // The negative answer keeps the form and what was typed in it.
        pregunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        esperar();
        assertTrue(pantalla(inicio) instanceof FragmentRegistro);
        inicio.getOnBackPressedDispatcher().onBackPressed();
        // The confirmation shows right after the back press, so its positive button is clicked
        // without waiting.
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertTrue(pantalla(inicio) instanceof FragmentGuia);
    }

    @Test
    public void inicioDeSesionYOtraVezTrasCerrarla() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, CLAVE);
        // The seeding matches the session test, then signOut forces the login form to be used.
        FirebaseFirestore.getInstance().collection("Usuarios").document(EMAIL)
                .set(Map.of("Nombre", "Ana", "Email", EMAIL));
        FirebaseAuth.getInstance().signOut();
        ActivityInicio inicio = abrirInicio();
        inicio.findViewById(R.id.Plogin).performClick();
        esperar();
        escribir(inicio, R.id.login_email, EMAIL);
        inicio.findViewById(R.id.login).performClick();
        // An email without a password is stopped by the local empty-field rule before any Auth
        // call.
        assertEquals(texto(R.string.llene_todos_los_campos), mensaje(inicio));
        escribir(inicio, R.id.login_password, "equivocada");
        inicio.findViewById(R.id.login).performClick();
        esperar();
        // The wrong password does reach Auth; its failure closes the loading dialog and starts no
        // activity.
        assertEquals(texto(R.string.contrasenias_invalida), mensaje(inicio));
        assertFalse(dialogo().isShowing());
        assertNull(shadowOf(inicio).getNextStartedActivity());

        escribir(inicio, R.id.login_password, CLAVE);
        inicio.findViewById(R.id.login).performClick();
        esperar();
        MainActivity main = siguiente(inicio, MainActivity.class);
        assertEquals("Ana", main.nombre);

        // Cierra sesion y la misma usuaria vuelve a entrar
        MainActivity.complementos.MetodoCerrarSesion();
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        ActivityInicio otra = siguiente(main, ActivityInicio.class);
        otra.findViewById(R.id.Plogin).performClick();
        esperar();
        // The test expects login to accept the upper-cased email for an account and profile stored
        // in lower case.
        escribir(otra, R.id.login_email, EMAIL.toUpperCase());
        escribir(otra, R.id.login_password, CLAVE);
        otra.findViewById(R.id.login).performClick();
        esperar();
        MainActivity otraMain = siguiente(otra, MainActivity.class);
        assertEquals("Ana", otraMain.nombre);
        assertTrue(pantalla(otraMain) instanceof FragmentMain);
    }

    /**
     * Writes straight into the field with setText; the cast throws ClassCastException if the id
     * names a view that is not an EditText.
     */
    private void escribir(ActivityInicio inicio, int id, String valor) {
        ((EditText) inicio.findViewById(id)).setText(valor);
    }

    /**
     * Returns the most recently created dialog, either the loading screen or a confirmation
     * depending on the last action; the cast throws ClassCastException if it is not an
     * AlertDialog.
     */
    private AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
