/*
 * Login screen hosted by ActivityInicio. It inflates the email and password fields and wires the
 * login button to IniciarSesion. IniciarSesion requires both fields to be non-blank, shows the
 * host's loading screen and signs in with Firebase. When the result arrives it either opens the
 * main activity or shows an invalid-credentials snackbar.
 */
package com.raldalix.controldedeudas.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.ActivityInicio;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;

public class FragmentLogin extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private TextInputEditText email, password;
    private View vista;

    public FragmentLogin() {
    }

    public static FragmentLogin newInstance(String param1, String param2) {
        FragmentLogin fragment = new FragmentLogin();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_login, container, false);
        email = vista.findViewById(R.id.login_email);
        password = vista.findViewById(R.id.login_password);
        vista.findViewById(R.id.login).setOnClickListener(v -> IniciarSesion());
        return vista;
    }

    //Metodo para iniciar sesion con email y contraseña
    public void IniciarSesion() {
        // The cast assumes the host is ActivityInicio. Its public complementos and MetodoAbrirMain
        // are used for feedback and navigation.
        ActivityInicio activity = (ActivityInicio) getActivity();
        // Both fields are trimmed before the check, so input of only spaces counts as empty. In
        // that case only the fill-all-fields snackbar appears and Firebase is never called.
        if (!this.email.getText().toString().trim().equals("") &&
                !this.password.getText().toString().trim().equals("")) {
            activity.complementos.PantallaDeCarga(true);
            // The email is lowercased and trimmed. The password is trimmed too, so spaces typed at
            // its ends are not sent.
            FirebaseAuth.getInstance().signInWithEmailAndPassword(
                    email.getText().toString().toLowerCase().trim(),
                    password.getText().toString().trim()
            ).addOnCompleteListener(activity, task -> {
                // The listener is bound to the activity, so it stops being called if that activity
                // stops first. The loading screen is hidden on both outcomes.
                if (task.isSuccessful()) {
                    activity.complementos.PantallaDeCarga(false);
                    activity.MetodoAbrirMain();
                } else {
                    activity.complementos.PantallaDeCarga(false);
                    // Every failed sign-in shows this same invalid-password message, whatever the
                    // exception was.
                    activity.complementos.showSnackBar(R.string.contrasenias_invalida, R.drawable.ic_warning, R.color.colorRed);
                }
            });
        } else {
            activity.complementos.showSnackBar(R.string.llene_todos_los_campos, R.drawable.ic_warning, R.color.colorRed);
        }
    }
}
