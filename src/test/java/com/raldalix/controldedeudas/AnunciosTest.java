/*
 * Tests the premium check, where ads appear, how often interstitials show, and how push messages
 * are wired, all by driving MainActivity through the helpers inherited from PruebaApp. premium()
 * adds records to the "Usuarios Premiun" collection, and cambiarPantalla() produces screen changes
 * by opening settings and going back. The results are read from two static values,
 * InterstitialAd.showCount and MainActivity.USER_NO_PREMIUN. Most tests seed Firestore before
 * entrar(). reglasDelPremium also adds a record after entering, to show that the list is still
 * being listened to.
 */
package com.raldalix.controldedeudas;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentAhorros;
import com.raldalix.controldedeudas.utilidades.FirebaseCloudMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Trabajos 21 (premium), 22 (anuncios) y 23 (mensajes push).
@RunWith(RobolectricTestRunner.class)
public class AnunciosTest extends PruebaApp {

    @Test
    public void premiumSinInterstitialYFechaEnAjustes() {
        // The record has a future date for the signed-in user's own email, so settings show the
        // expiry line. Then 42 screen changes, two full cycles of 21, still leave showCount at
        // zero.
        premium(EMAIL, "31/12/2099");
        MainActivity main = entrar();
        pantalla(main).getView().findViewById(R.id.Bop3).performClick();
        esperar();
        TextView vence = pantalla(main).getView().findViewById(R.id.TVvence);
        assertEquals(View.VISIBLE, vence.getVisibility());
        assertEquals(texto(R.string.vence_el) + " 31/12/2099", vence.getText().toString());
        main.getOnBackPressedDispatcher().onBackPressed();
        esperar();
        cambiarPantalla(main, 42);
        assertEquals(0, InterstitialAd.showCount);
    }

    @Test
    public void bannerNativoEInterstitialCadaVeintiunCambios() {
        MainActivity main = entrar();
        ViewGroup banner = main.findViewById(R.id.ad_view);
        // Exactly one child is expected in the activity's banner container, and it must be an
        // AdView.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        ViewGroup nativo = pantalla(main).getView().findViewById(R.id.fl_adplaceholder);
        assertTrue(nativo.getChildAt(0) instanceof NativeAdView);

        // Una pantalla que pone su banner deja uno solo en la actividad
        main.findViewById(R.id.circleProgress3).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentAhorros);
        // The savings screen puts in its own banner, but the activity's container still has only
        // one child, so banners are not added twice.
        assertEquals(1, banner.getChildCount());
        assertTrue(pantalla(main).getView().findViewById(R.id.ad_view) instanceof AdView);
        main.getOnBackPressedDispatcher().onBackPressed();
        esperar();

        // Inicio (1) + ahorros (2) + 19 cambios = 21: la primera vez solo se marca "Primera Vez";
        // desde ahi sale un interstitial cada 21 cambios
        cambiarPantalla(main, 19);
        assertEquals(0, InterstitialAd.showCount);
        // This is the 22nd change, the first to show an interstitial. Twenty more brings the total
        // to 42 and adds none. The 43rd shows the second, 21 changes after the first.
        cambiarPantalla(main, 1);
        assertEquals(1, InterstitialAd.showCount);
        cambiarPantalla(main, 20);
        assertEquals(1, InterstitialAd.showCount);
        cambiarPantalla(main, 1);
        assertEquals(2, InterstitialAd.showCount);
    }

    @Test
    public void reglasDelPremium() {
        // Fecha pasada y fecha futura de otro correo: sigue con anuncios
        premium(EMAIL, "01/01/2020");
        // Neither record qualifies: one has a past date for the user's own email, the other a
        // future date for a different email. So the static flag stays true after entering.
        premium("otro@correo.example", "31/12/2099");
        entrar();
        assertTrue(MainActivity.USER_NO_PREMIUN);
        // La lista se sigue escuchando: un registro vigente que llega despues cuenta, sin
        // importar mayusculas ni espacios del correo guardado
        premium(" Ana@Correo.example ", "31/12/2099");
        // The flag turns false without entering again, so the record added here, after start-up,
        // is what counts.
        assertFalse(MainActivity.USER_NO_PREMIUN);
    }

    @Test
    public void otroUsuarioTrasCerrarSesionVeAnuncios() {
        premium(EMAIL, "31/12/2099");
        MainActivity main = entrar();
        assertFalse(MainActivity.USER_NO_PREMIUN);
        pantalla(main).getView().findViewById(R.id.Bop1).performClick();
        esperar();
        pantalla(main).getView().findViewById(R.id.Bcerrar_sesion).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Entra Beto, que no es premium
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("beto@correo.example", CLAVE);
        // The new user gets a profile document in "Usuarios", keyed by email, before the app is
        // restarted.
        Map<String, Object> usuario = new HashMap<>();
        usuario.put("Nombre", "Beto");
        usuario.put("Email", "beto@correo.example");
        FirebaseFirestore.getInstance().collection("Usuarios").document("beto@correo.example").set(usuario);
        esperar();
        // After the restart the static flag must be worked out again for the new user; otherwise
        // the false value left by the premium user would remain.
        siguiente(abrirInicio(), MainActivity.class);
        assertTrue(MainActivity.USER_NO_PREMIUN);
    }

    @Test
    public void mensajesPushArrancadosYDeclarados() {
        entrar();
        boolean arrancado = false;
        // Drains every started service and ORs together whether any of them targets
        // FirebaseCloudMessage, so other services and their order don't matter. The loop ends when
        // the queue returns null.
        for (Intent servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); servicio != null;
             servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
            arrancado |= FirebaseCloudMessage.class.getName().equals(servicio.getComponent().getClassName());
        assertTrue(arrancado);
        // The manifest check: exactly one service in the app's own package must answer the
        // Firebase messaging action, and it must be FirebaseCloudMessage.
        Intent mensajes = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> servicios = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(mensajes, 0);
        assertEquals(1, servicios.size());
        assertEquals(FirebaseCloudMessage.class.getName(), servicios.get(0).serviceInfo.name);
    }

    /** Cada toque en el mosaico de ajustes es un cambio de pantalla; atras vuelve al inicio. */
    private void cambiarPantalla(MainActivity main, int veces) {
        for (int i = 0; i < veces; i++) {
            // Waiting after the click and after the back press lets each step settle before
            // pantalla(main) is looked up again.
            pantalla(main).getView().findViewById(R.id.Bop3).performClick();
            esperar();
            main.getOnBackPressedDispatcher().onBackPressed();
            esperar();
        }
    }

    private void premium(String email, String vence) {
        Map<String, Object> map = new HashMap<>();
        map.put("Email", email);
        map.put("Fecha Vencimiento", vence);
        // add() creates a document with a new id on each call, so several premium records for the
        // same or different emails can exist side by side.
        FirebaseFirestore.getInstance().collection("Usuarios Premiun").add(map);
        // Waiting lets the app's listeners receive the new record before the caller asserts.
        esperar();
    }
}
