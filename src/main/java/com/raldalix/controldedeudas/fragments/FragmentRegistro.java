/*
 * Registration form hosted by ActivityInicio: it collects a name, an email and two password
 * entries and checks them locally. It then hands the trimmed values to
 * ActivityInicio.MetodoRegistro, which performs the sign-up. MetodoComprobarCamposLlenos lets the
 * host ask whether the user has typed anything into the form. Messages and the loading screen go
 * through the activity's complementos instance.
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

public class FragmentRegistro extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private TextInputEditText nombre, email, pass1, pass2;
    private View vista;

    public FragmentRegistro() {
    }

    public static FragmentRegistro newInstance(String param1, String param2) {
        FragmentRegistro fragment = new FragmentRegistro();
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
        vista = inflater.inflate(R.layout.fragment_registro, container, false);
        ((ActivityInicio) getActivity()).complementos.PANTALLA_CARGA_INICIO = false;
        nombre = vista.findViewById(R.id.registro_nombres);
        email = vista.findViewById(R.id.registro_email);
        pass1 = vista.findViewById(R.id.registro_password);
        pass2 = vista.findViewById(R.id.registro_conf_password);
        // The button only delegates to Registrar, which does all the checking.
        vista.findViewById(R.id.Registar).setOnClickListener(v -> {
            Registrar();
        });
        return vista;
    }

    /**
     * Checks run in order and stop at the first failure: all four fields non-blank after trimming,
     * both passwords equal after trimming, then a length of at least 8. A password typed as "
     * abc12345 " trims to 8 characters and passes. The email is lowercased and trimmed before it
     * is sent. The loading screen is shown before the call, and this method does not hide it
     * again.
     */
    public void Registrar() {
        if (!this.nombre.getText().toString().trim().equals("") &&
                !this.email.getText().toString().trim().equals("") &&
                !this.pass1.getText().toString().trim().equals("") &&
                !this.pass2.getText().toString().trim().equals("")) {
            if (pass1.getText().toString().trim().equals(pass2.getText().toString().trim())) {
                if (this.pass1.getText().toString().trim().length() >= 8) {
                    ((ActivityInicio) getActivity()).complementos.PantallaDeCarga(true);
                    ((ActivityInicio) getActivity()).MetodoRegistro(
                            nombre.getText().toString().trim(),
                            email.getText().toString().toLowerCase().trim(),
                            pass1.getText().toString().trim()
                    );
                } else {
                    ((ActivityInicio) getActivity()).complementos.showSnackBar(R.string.contra_muy_corta,R.drawable.ic_warning,R.color.colorRed);
                }
            } else {
                ((ActivityInicio) getActivity()).complementos.showSnackBar(R.string.las_contrasenias_ingresadas_no_coinciden,R.drawable.ic_warning,R.color.colorRed);
            }

        } else {
            ((ActivityInicio) getActivity()).complementos.showSnackBar(R.string.llene_todos_los_campos,R.drawable.ic_warning,R.color.colorRed);
        }
    }

    /**
     * True if any one of the four fields holds non-blank text. Before onCreateView the fields are
     * null, so the NullPointerException is swallowed and the result is false.
     */
    public boolean MetodoComprobarCamposLlenos() {
        boolean hayCamposLlenos = false;
        try {
            if (this.nombre.getText().toString().trim().length() > 0 ||
                    this.email.getText().toString().trim().length() > 0 ||
                    this.pass1.getText().toString().trim().length() > 0 ||
                    this.pass2.getText().toString().trim().length() > 0) {
                hayCamposLlenos = true;
            }
        } catch (Exception ignored) {
        }
        return hayCamposLlenos;
    }

}
