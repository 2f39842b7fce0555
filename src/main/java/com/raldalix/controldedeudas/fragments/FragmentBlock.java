/*
 * PIN lock screen: a numeric keypad builds the entry in enteredpass, and Confirm either runs a
 * two-step PIN creation, saved under "PASSWORD" in the default SharedPreferences, or checks the
 * entry against the stored PIN. A correct or newly created PIN clears the back stack and shows
 * FragmentMain through MainActivity. BOTON_VISIBLE, set through setVisibleBotones before the view
 * is created, decides whether digits are masked and whether the extra button signs out or only
 * pops the top back-stack entry. Each creation of the view also starts LockScreenService.
 */
package com.raldalix.controldedeudas.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.LockScreenService;

public class FragmentBlock extends Fragment implements View.OnClickListener  {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    TextView tv,tvPassMessage;
    Button pinDigitButton0;
    Button pinDigitButton1;
    Button pinDigitButton2;
    Button pinDigitButton3;
    Button pinDigitButton4;
    Button pinDigitButton5;
    Button pinDigitButton6;
    Button pinDigitButton7;
    Button pinDigitButton8;
    Button pinDigitButton9;
    Button pinDeleteButton;
    Button pinConfirmButton;
    /**
     * enteredpass holds the digits typed so far and ocultoPIN the same number of asterisks; pass1
     * holds the first entry while a PIN is being created, and while it is empty Confirm is on the
     * first step.
     */
    String enteredpass="", ocultoPIN = "", pass1="";
    private SharedPreferences mPreferences;
    private Vibrator vibrator;
    private View vista;
    /**
     * When true (the default): digits show as asterisks, the text is larger and the extra button
     * signs out. When false: digits show as typed and the same button only closes this screen.
     */
    boolean BOTON_VISIBLE = true;


    public FragmentBlock() {
        // Required empty public constructor
    }

    public static FragmentBlock newInstance(String param1, String param2) {
        FragmentBlock fragment = new FragmentBlock();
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
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_block, container, false);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // makeFullScreen has an empty body, so this call has no effect.
        makeFullScreen();
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Starts LockScreenService every time this view is created.
        getActivity().startService(new Intent(getContext(), LockScreenService.class));



        Button botonCerrarSesion = vista.findViewById(R.id.Bcerrar_sesion);

        pinDigitButton1 = vista.findViewById(R.id.btn1);
        pinDigitButton2 = vista.findViewById(R.id.btn2);
        pinDigitButton3 = vista.findViewById(R.id.btn3);
        pinDigitButton4 = vista.findViewById(R.id.btn4);
        pinDigitButton5 = vista.findViewById(R.id.btn5);
        pinDigitButton6 = vista.findViewById(R.id.btn6);
        pinDigitButton7 = vista.findViewById(R.id.btn7);
        pinDigitButton8 = vista.findViewById(R.id.btn8);
        pinDigitButton9 = vista.findViewById(R.id.btn9);
        pinDeleteButton = vista.findViewById(R.id.btn10);
        pinDigitButton0 = vista.findViewById(R.id.btn11);
        pinConfirmButton = vista.findViewById(R.id.btn12);

        // One listener, this fragment's onClick, handles all thirteen buttons and tells them apart
        // by view id.
        Button[] buttons = new Button[]{botonCerrarSesion , pinDigitButton1, pinDigitButton2, pinDigitButton3,
                pinDigitButton4, pinDigitButton5, pinDigitButton6, pinDigitButton7,
                pinDigitButton8, pinDigitButton9, pinDeleteButton, pinDigitButton0,
                pinConfirmButton};

        for (Button button : buttons) {
            button.setOnClickListener(this);
        }

        tv = vista.findViewById(R.id.textView);
        tvPassMessage  = vista.findViewById(R.id.tv_PassMessage);

        // The prompt depends only on whether a PIN is already stored: enter it, or create one.
        if(mPreferences.contains("PASSWORD")){
            tvPassMessage.setText(getString(R.string.ingrese_pin_seguridad));
        }else{
            tvPassMessage.setText(getString(R.string.cree_pin_seguridad));
        }
        if (BOTON_VISIBLE){
            tv.setTextSize(30);
            ((Button) vista.findViewById(R.id.Bcerrar_sesion)).setText(getString(R.string.cerrar_sesion));
        }else {
            ((Button) vista.findViewById(R.id.Bcerrar_sesion)).setText(getString(R.string.cancelar));

        }



        return vista;

    }

    @Override
    public void onClick(View v) {
        // Cancels any running vibration so that every key press gives a fresh 100 ms pulse.
        vibrator.cancel();
        vibrator.vibrate(100);
        switch (v.getId()){
            case R.id.btn1:
            case R.id.btn2:
            case R.id.btn3:
            case R.id.btn4:
            case R.id.btn5:
            case R.id.btn6:
            case R.id.btn7:
            case R.id.btn8:
            case R.id.btn9:
            // btn11 is the 0 key, while btn10 is Delete and btn12 is Confirm; the digit added is
            // the button's label text, so the PIN is made of whatever the keys display.
            case R.id.btn11:
                Button b = (Button) v;
                enteredpass = enteredpass + b.getText().toString();
                ocultoPIN = ocultoPIN+"*";

                if (BOTON_VISIBLE){
                    tv.setText(ocultoPIN);
                }else {
                    tv.setText(enteredpass);

                }
                break;
            //borrar
            case R.id.btn10:
                // Delete drops the last character of both strings, keeping them the same length;
                // on an empty entry it does nothing.
                if (enteredpass.length()>0){
                    enteredpass = enteredpass.substring(0,enteredpass.length() - 1);
                }
                if (ocultoPIN.length()>0){
                    ocultoPIN = ocultoPIN.substring(0,ocultoPIN.length() - 1);
                }

                if (BOTON_VISIBLE){
                    tv.setText(ocultoPIN);
                }else {
                    tv.setText(enteredpass);

                }
                break;
            case R.id.Bcerrar_sesion:
                if (BOTON_VISIBLE){
                    MainActivity.complementos.MetodoCerrarSesion();
                }else {
                    // In cancel mode, pops the most recent back-stack entry together with
                    // everything above it.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    fm.popBackStack (fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1).getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            case R.id.btn12:
                // Confirm with nothing typed does nothing.
                if(  !TextUtils.isEmpty(enteredpass)) {  //not empty password

                    if (!mPreferences.contains("PASSWORD")) {  //create new password

                        // First creation step: keep the entry in pass1, clear the field and ask
                        // for the same PIN again.
                        if (TextUtils.isEmpty(pass1)) {  //this is the first password
                            pass1 = enteredpass;
                            enteredpass = "";
                            ocultoPIN = "";
                            tv.setText("");
                            tvPassMessage.setText(getString(R.string.confirme_pin));

                        } else {  // this is the confirmation password

                            // If the two entries differ, for example 1234 then 1243, everything is
                            // reset and creation starts again from the first step.
                            if (pass1.equals(enteredpass)) {  //password creation successful

                                // apply() writes the preference asynchronously; the stored PIN is
                                // the string exactly as typed.
                                mPreferences.edit().putString("PASSWORD",pass1).apply();

                                unlockScreen();

                            } else {  //password creation unsuccessful
                                MainActivity.complementos.showSnackBar(R.string.el_pin_no_coincide,
                                        R.drawable.ic_warning, R.color.colorRed);
                                pass1="";
                                enteredpass="";
                                ocultoPIN = "";
                                tv.setText("");
                                tvPassMessage.setText(getString(R.string.cree_pin_seguridad));
                            }
                        }

                    } else {   // password already exists
                        // The contains check above guarantees the key exists, so the "" default is
                        // never compared here; the entry is cleared whether the PIN matched or
                        // not.
                        if (enteredpass.equals(mPreferences.getString("PASSWORD",""))) {
                            unlockScreen();
                        } else {
                            MainActivity.complementos.showSnackBar(R.string.pin_incorrecto,
                                    R.drawable.ic_warning, R.color.colorRed);
                        }
                        tv.setText("");
                        enteredpass="";
                        ocultoPIN = "";

                    }

                }
                break;

        }
    }

    /**
     * Takes effect only if called before onCreateView, because the button label and text size are
     * chosen there.
     */
    public void setVisibleBotones(boolean VISIBLE){
        this.BOTON_VISIBLE = VISIBLE;
    }

    /**
     * Pops the entry at index 0 inclusive, which empties the whole back stack, and only then asks
     * MainActivity to show a new FragmentMain under the tag "FRAGMENT MAIN".
     */
    public void unlockScreen() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack (fm.getBackStackEntryAt(0).getId(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        ((MainActivity) getActivity()).MostrarFragments(new FragmentMain(), "FRAGMENT MAIN");

    }


    public void makeFullScreen() {
    }
}
