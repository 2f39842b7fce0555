package com.raldalix.controldedeudas;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.raldalix.controldedeudas.activities.ActivityInicio;
import com.raldalix.controldedeudas.activities.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

// Base de las pruebas: deja los sustitutos vacios y arranca la app como el lanzador.
public abstract class PruebaApp {

    protected static final String EMAIL = "ana@correo.example";
    protected static final String CLAVE = "secreta123";
    /** La ultima actividad que abrio siguiente(), para recrearla como lo hace el sistema. */
    protected ActivityController<? extends Activity> control;

    @Before
    public void limpiar() {
        FirebaseFirestore.reset();
        FirebaseAuth.reset();
        InterstitialAd.showCount = 0;
        MainActivity.USER_NO_PREMIUN = true;
    }

    /** Corre lo pendiente del hilo principal (escuchas, tareas y relojes de hasta 1 s: la barra de mensajes corta dura 1,5 s). */
    protected void esperar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Abre la actividad del lanzador, como lo hace Android. */
    protected ActivityInicio abrirInicio() {
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInicio inicio = (ActivityInicio) Robolectric.buildActivity(ActivityInicio.class, lanzador).setup().get();
        esperar();
        return inicio;
    }

    /** Sigue la actividad que la otra abrio (por ejemplo MainActivity tras entrar). */
    protected <T extends Activity> T siguiente(Activity actual, Class<T> clase) {
        Intent intent = shadowOf(actual).getNextStartedActivity();
        ActivityController<T> control = Robolectric.buildActivity(clase, intent).setup();
        this.control = control;
        esperar();
        return control.get();
    }

    /** Usuario registrado con sesion iniciada: el lanzador lo lleva a MainActivity. */
    protected MainActivity entrar() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, CLAVE);
        Map<String, Object> usuario = new HashMap<>();
        usuario.put("Nombre", "Ana");
        usuario.put("Email", EMAIL);
        FirebaseFirestore.getInstance().collection("Usuarios").document(EMAIL).set(usuario);
        esperar();
        return siguiente(abrirInicio(), MainActivity.class);
    }

    /** Guarda una deuda en Usuarios/{EMAIL}/Transacciones como lo hace ClaseFirebase. */
    protected void deuda(String nombre, String monto, boolean meDeben, String estado) {
        Map<String, Object> map = new HashMap<>();
        map.put("Estado actual", estado);
        map.put("Nombre", nombre);
        map.put("Celular", "0991234567");
        map.put("Monto de dinero", monto);
        map.put("Monto Inicial", monto);
        map.put("Fecha de Prestamo", "01/12/2026");
        map.put("Fecha para el Pago", "DESCONOCIDO");
        map.put("Descripcion", "Prestamo de " + nombre);
        map.put("Quien debe", meDeben ? "Me Deben" : "Yo Debo");
        FirebaseFirestore.getInstance().collection("Usuarios").document(EMAIL)
                .collection("Transacciones").add(map);
        esperar();
    }

    /** Mantiene pulsada la vista como un dedo: baja, espera la pulsacion larga y sube. */
    protected void mantener(View vista) {
        long t = SystemClock.uptimeMillis();
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        esperar();
        vista.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        esperar();
    }

    /** El fragment que se ve en el contenedor de la actividad. */
    protected Fragment pantalla(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** La lista (R.id.RecyclerView) de la pantalla que se ve. */
    protected RecyclerView lista(androidx.fragment.app.FragmentActivity activity) {
        return pantalla(activity).getView().findViewById(R.id.RecyclerView);
    }

    /** Los documentos de la coleccion, por id. */
    protected Map<String, Map<String, Object>> leer(CollectionReference coleccion) {
        Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
        coleccion.addSnapshotListener((valor, error) -> {
            docs.clear();
            for (QueryDocumentSnapshot doc : valor) docs.put(doc.getId(), doc.getData());
        });
        esperar();
        return docs;
    }

    /** Texto de la barra de mensajes (TSnackbar) que se muestra, o null. */
    protected String mensaje(Activity activity) {
        TextView texto = activity.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        return texto == null ? null : texto.getText().toString();
    }

    protected String texto(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
