/*
 * Shows the settings screen: the app name and version, links to the terms and to a support email,
 * a contact button, an expiry notice, and two switches for the PIN lock and the dark theme. It
 * must be hosted by MainActivity, because it casts getActivity() to read the expiry text and
 * contact link and to show the PIN fragment. It reads lock and theme state through
 * MainActivity.complementos and DarkModePrefManager when the view is built. It reads the lock
 * state again in onResume, so the switch matches whatever the PIN screen left behind.
 */
package com.raldalix.controldedeudas.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.DarkModePrefManager;

public class FragmentConfiguraciones extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View vista;
    private Switch switchButton;
    private Switch switchTema;

    public FragmentConfiguraciones() {
    }

    /**
     * The two strings go into the arguments bundle. The framework keeps that bundle when it
     * recreates the fragment through the empty constructor, and onCreate reads the values back.
     */
    public static FragmentConfiguraciones newInstance(String param1, String param2) {
        FragmentConfiguraciones fragment = new FragmentConfiguraciones();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        vista = inflater.inflate(R.layout.fragment_configuraciones, container, false);

        TextView terminos = vista.findViewById(R.id.term);
        TextView version = vista.findViewById(R.id.tv_version);
        TextView info = vista.findViewById(R.id.correo_soporte);
        TextView iconos = vista.findViewById(R.id.atribucionIconos);
        // LinkMovementMethod makes the links inside the attribution text respond to taps; without
        // it they only render as styled text.
        iconos.setMovementMethod(LinkMovementMethod.getInstance());
        // Joins the app name, " v" and the version name, so a name "X" and a version "2.0" give "X
        // v2.0".
        version.setText(getString(R.string.app_name) + " v" + MainActivity.complementos.getVersionName());

        terminos.setOnClickListener(view -> {
            Uri uri = Uri.parse(getString(R.string.terminos));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        info.setOnClickListener(view -> {
            EnviarCorreo();
        });

        TextView mostrarFecha = vista.findViewById(R.id.TVvence);
        // An empty vence string means there is no expiry to show. INVISIBLE hides the label but
        // keeps its space in the layout.
        if (!((MainActivity) getActivity()).vence.equals("")) {
            mostrarFecha.setText(getResources().getString(R.string.vence_el) + " " + ((MainActivity) getActivity()).vence);

        } else {
            mostrarFecha.setVisibility(View.INVISIBLE);
        }

        vista.findViewById(R.id.Bcontactar).setOnClickListener(view -> {
            // With an empty WHATSAPP value the button only shows an error toast instead of
            // starting a VIEW intent with an empty Uri.
            if (!((MainActivity) getActivity()).WHATSAPP.equals("")) {
                Uri uri = Uri.parse(((MainActivity) getActivity()).WHATSAPP);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.algo_salio_mal), Toast.LENGTH_SHORT).show();
            }
        });

        //VERIFICAR SI HAY UN PIN CREADO
        switchButton = vista.findViewById(R.id.switch1);
        // When a lock already exists the switch starts checked and colored. It starts unchecked
        // otherwise.
        if (MainActivity.complementos.MetodoVerificarBloqueo()) {
            switchButton.setChecked(true);
            switchButton.setTextOn(getText(R.string.desactivar_pin));
            switchButton.setTextColor(getResources().getColor(R.color.colorPrin));
        }
        // An OnClickListener runs after the toggle, so isChecked is already the new state. Turning
        // the lock on saves nothing here; it opens FragmentBlock with its buttons hidden so a PIN
        // can be entered. Turning it off deletes the stored password at once.
        switchButton.setOnClickListener(view -> {
            if (switchButton.isChecked()) {
                switchButton.setTextOn(getText(R.string.desactivar_pin));
                switchButton.setTextColor(getResources().getColor(R.color.colorPrin));
                FragmentBlock block = new FragmentBlock();
                block.setVisibleBotones(false);
                ((MainActivity) getActivity()).MostrarFragments(block, "FRAGMENT BLOCK");

            } else {
                switchButton.setTextOn(getText(R.string.activar_pin));
                MainActivity.complementos.MetodoBorrarPassword();
                switchButton.setTextColor(getResources().getColor(R.color.colorTexto));
            }
        });

        //VERIFICAR SI EL DARK MODE ESTA ACTIVADO
        switchTema = vista.findViewById(R.id.switchTema);
        DarkModePrefManager darkModePrefManager = new DarkModePrefManager(getContext());
        if (darkModePrefManager.isNightMode()) {
            // setChecked runs before the change listener is attached below, so restoring the saved
            // state does not call setDarkMode again.
            switchTema.setChecked(true);
            switchTema.setTextColor(getResources().getColor(R.color.colorPrin));
        }

        // Both branches pass the window to complementos.setDarkMode; only the label color depends
        // on the new checked state.
        switchTema.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) {
                MainActivity.complementos.setDarkMode(getActivity().getWindow());
                switchTema.setTextColor(getResources().getColor(R.color.colorPrin));
            } else {
                MainActivity.complementos.setDarkMode(getActivity().getWindow());
                switchTema.setTextColor(getResources().getColor(R.color.colorTexto));
            }
        });


        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The lock may have been created or not while FragmentBlock was showing, so the switch is
        // synced again on every resume. Any exception is ignored and leaves the switch unchanged.
        try {
            //VERIFICAR SI HAY UN PIN CREADO
            if (MainActivity.complementos.MetodoVerificarBloqueo()) {
                switchButton.setChecked(true);
                switchButton.setTextColor(getResources().getColor(R.color.colorPrin));

            } else {
                switchButton.setChecked(false);
                switchButton.setTextColor(getResources().getColor(R.color.colorTextoTitulos));
            }
        } catch (Exception e) {
        }
    }

    /**
     * ACTION_SEND with the message/rfc822 type offers only apps that handle email. The chooser
     * lets the user pick one, with the recipient and subject filled in and an empty body.
     */
    public void EnviarCorreo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"soporte@correo.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Soporte Control de Deudas");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Reporte"));
    }
}
