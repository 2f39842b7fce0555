/*
 * Profile screen hosted by MainActivity. It shows the name and email that MainActivity holds in
 * public fields, and wires two buttons: one to MainActivity's mail method for reports and one to
 * sign-out through MainActivity's static complementos. The text is set once, when the view is
 * created, so it shows the field values of that moment.
 */
package com.raldalix.controldedeudas.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;

public class FragmentMiPerfil extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View vista;

    public FragmentMiPerfil() {
    }

    public static FragmentMiPerfil newInstance(String param1, String param2) {
        FragmentMiPerfil fragment = new FragmentMiPerfil();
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
        vista = inflater.inflate(R.layout.fragment_mi_perfil, container, false);

        //Datos del usuario
        TextView nombre = vista.findViewById(R.id.nombre);
        TextView email = vista.findViewById(R.id.Bemail);
        // Both casts assume the host is MainActivity. nombre and email are read from that
        // instance, not loaded here.
        nombre.setText(((MainActivity) getActivity()).nombre);
        // Name and email come from instance fields, while the sign-out button below goes through
        // the static MainActivity.complementos.
        email.setText(((MainActivity) getActivity()).email);

        //Enviar un reporte o sugerencia por correo
        vista.findViewById(R.id.Breportar).setOnClickListener(v -> ((MainActivity) getActivity()).MetodoEnviarCorreo());
        //Cerrar sesion
        vista.findViewById(R.id.Bcerrar_sesion).setOnClickListener(v -> MainActivity.complementos.MetodoCerrarSesion());
        return vista;
    }
}
