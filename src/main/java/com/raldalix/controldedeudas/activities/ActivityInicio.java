/*
 * Decides where the app starts. A user with a Firebase session goes straight to the main activity.
 * Anyone else gets the guide, login and registration screens as fragments in the nav_host_fragment
 * container. onCreate applies the saved night mode, checks the session, shows the guide as the
 * first back-stack entry and routes the back button through handleBackPressed. The hosted
 * fragments call MostrarFragments to move between screens, MetodoRegistro to create an account and
 * MetodoAbrirMain once signed in. They also use the public complementos field for the loading
 * screen and snackbars.
 */
package com.raldalix.controldedeudas.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.fragments.FragmentGuia;
import com.raldalix.controldedeudas.fragments.FragmentRegistro;
import com.raldalix.controldedeudas.utilidades.Complementos;
import com.raldalix.controldedeudas.utilidades.DarkModePrefManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

// Actividad de inicio: guia, login y registro
public class ActivityInicio extends AppCompatActivity {

    /**
     * Public so the hosted fragments can reach the loading screen and snackbar helpers through the
     * activity. It is created in onCreate before any fragment is shown.
     */
    public Complementos complementos;
    private FirebaseAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Aplicamos el modo oscuro guardado
        if (new DarkModePrefManager(this).isNightMode())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Night mode is set before super.onCreate so the activity is created with the chosen theme
        // from the start.
        super.onCreate(savedInstanceState);
        auth = FirebaseAuth.getInstance();
        complementos = new Complementos(this);

        //Si ya hay una sesion iniciada se abre la actividad principal
        if (auth.getCurrentUser() != null) {
            // Returning here skips setContentView, the portrait lock and the back callback for a
            // user who already has a session. MetodoAbrirMain also finishes this activity.
            MetodoAbrirMain();
            return;
        }
        setContentView(R.layout.activity_inicio);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The guide is added to the back stack too, so one entry stays while only the guide is
        // showing. handleBackPressed counts on that to finish the activity instead of popping to
        // an empty container.
        MostrarFragments(new FragmentGuia(), "FRAGMENT GUIA");
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        });
    }

    /**
     * There are three cases. On the registration screen with fields filled, a dialog that cannot
     * be cancelled asks before popping. With one or zero back-stack entries the activity finishes.
     * Otherwise the top fragment is popped. The cast to FragmentRegistro is only reached when the
     * tag is "FRAGMENT REGISTRO", so that fragment must be shown with exactly that tag.
     */
    private void handleBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment myFragment = fragmentManager.findFragmentById(R.id.nav_host_fragment);
        if (myFragment != null && "FRAGMENT REGISTRO".equals(myFragment.getTag()) &&
                ((FragmentRegistro) myFragment).MetodoComprobarCamposLlenos()) {
            //Se pregunta antes de perder los datos escritos
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.regresar));
            builder.setMessage(getString(R.string.seguro_que_desea_regresar_y_perder_los_cambios_no_guardados));
            builder.setPositiveButton(getString(R.string.si), (dialog, id) -> fragmentManager.popBackStack());
            builder.setNegativeButton(getString(R.string.no), (dialog, id) -> dialog.dismiss());
            builder.setCancelable(false).create().show();
        } else if (fragmentManager.getBackStackEntryCount() <= 1) {
            //Solo queda la guia
            finish();
        } else fragmentManager.popBackStack();
    }

    /**
     * Replaces whatever is in nav_host_fragment and adds the transaction to the back stack without
     * a name. The tag given here is the one handleBackPressed later checks. A failed commit is
     * only logged, so the previous screen stays.
     */
    public void MostrarFragments(final Fragment fragment, String tag) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment, tag).addToBackStack(null).commit();
        } catch (Exception e) {Log.d("TAGerror", "MostrarFragments: " + e.getMessage());
        }
    }

    //Metodo para registrar un usuario nuevo en Firebase
    public void MetodoRegistro(String nombre, String email, String password) {
        // On success, the profile is written to Usuarios/<email> without waiting for that write,
        // then the loading screen is hidden and the main activity opens. On failure, an existing
        // account shows the already-registered message and any other error shows a generic one.
        auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                //Guardamos los datos del perfil
                Map<String, Object> usuario = new HashMap<>();
                usuario.put("Nombre", nombre);
                usuario.put("Email", email);
                FirebaseFirestore.getInstance().collection("Usuarios").document(email).set(usuario);
                complementos.PantallaDeCarga(false);
                MetodoAbrirMain();
            } else {
                complementos.PantallaDeCarga(false);
                if (task.getException() instanceof FirebaseAuthUserCollisionException)
                    complementos.showSnackBar(R.string.email_ya_registrado, R.drawable.ic_warning, R.color.colorRed);
                else
                    complementos.showSnackBar(R.string.error_al_registrar_email, R.drawable.ic_warning, R.color.colorRed);
            }
        });
    }

    //Metodo para abrir la actividad principal y cerrar esta
    public void MetodoAbrirMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this activity, so pressing back from the main activity does not return
        // to the guide or login.
        finish();
    }
}
