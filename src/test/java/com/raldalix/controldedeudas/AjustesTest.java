package com.raldalix.controldedeudas;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.firestore.FirebaseFirestore;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentConfiguraciones;
import com.raldalix.controldedeudas.utilidades.DarkModePrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Trabajo 15: ajustes (FragmentConfiguraciones). El cambio de modo noche recrea toda actividad
// AppCompat que siga viva en el mismo sandbox, tambien las que dejan otras pruebas; por eso esta
// clase pide un sandbox propio (instrumentedPackages distinto) y tiene una sola prueba.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dalsalor.jplot")
public class AjustesTest extends PruebaApp {

    @Test
    public void ajustesEnlacesYModoOscuroAlSiguienteInicio() {
        Map<String, Object> version = new HashMap<>();
        version.put("Numero", "1.0");
        version.put("WhatsApp", "https://wa.me/593990000000");
        FirebaseFirestore.getInstance().collection("Versiones").document("Version").set(version);
        MainActivity main = entrar();
        pantalla(main).getView().findViewById(R.id.Bop3).performClick();
        esperar();
        assertTrue(pantalla(main) instanceof FragmentConfiguraciones);
        View vista = pantalla(main).getView();
        assertEquals("Control de Deudas v1.0", ((TextView) vista.findViewById(R.id.tv_version)).getText().toString());
        // Sin premium no hay fecha de vencimiento
        assertEquals(View.INVISIBLE, vista.findViewById(R.id.TVvence).getVisibility());

        vista.findViewById(R.id.term).performClick();
        Intent terminos = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terminos.getAction());
        assertEquals(texto(R.string.terminos), terminos.getDataString());
        vista.findViewById(R.id.correo_soporte).performClick();
        Intent correo = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertArrayEquals(new String[]{"soporte@correo.example"}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
        vista.findViewById(R.id.Bcontactar).performClick();
        Intent whatsapp = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://wa.me/593990000000", whatsapp.getDataString());

        // El modo oscuro se guarda y ActivityInicio lo aplica en el siguiente arranque
        vista.findViewById(R.id.switchTema).performClick();
        esperar();
        assertTrue(new DarkModePrefManager(main).isNightMode());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        esperar();
        abrirInicio();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
