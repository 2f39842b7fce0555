/*
 * Builds the form for a new debt and sends it to MainActivity.firebase.RegistrarTransacionPrestamo
 * once the fields pass checks. The name can be typed with suggestions from the host activity's
 * name list, chosen from the phone's contacts, or prefilled through setDatos; picking a suggestion
 * also fills the phone from earlier transactions. A switch shows or hides a card holding the due
 * date. Dates come from a calendar dialog as dd/MM/yyyy text. REGISTRO becomes true once a
 * transaction is sent, and MetodoComprobarCamposLlenos then stops reporting unsaved input.
 */
package com.raldalix.controldedeudas.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.ObjetoPersonaDeuda;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccion;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;

public class FragmentCrearTransaccion extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View vista;
    private Switch switchButton;
    /**
     * Static, so it is shared by every instance and holds the last transaction this class built.
     */
    private static ObjetoTransaccion objetoTransaccion;
    private ObjetoPersonaDeuda personaDeuda;
    private Button BRealizarTransaccion, Bcontactos;
    private TextInputEditText cantidad, descripcion, numero_de_celular, fecha_deuda, fecha_pago;
    /**
     * Set to true just before the transaction is sent. From then on MetodoComprobarCamposLlenos
     * returns false.
     */
    protected boolean REGISTRO = false;
    /**
     * Only the boolean constructor sets this. A fragment made through newInstance, or recreated by
     * the framework with the empty constructor, keeps false and so preselects "debo".
     */
    protected boolean ME_DEBEN;
    private AlertDialog alertDialog;
    private RadioButton radioButtonDebo, radioButtonMedeben;
    /**
     * Guards DialogFecha so a second tap cannot open a second calendar while one is showing. It is
     * reset when a date is picked or the dialog is cancelled.
     */
    private boolean DIALOG_ACTIVO = false;
    private LinearLayout linearTargeta;
    /**
     * The card holding the due date is shown with WRAP_CONTENT height and hidden with height 0.
     */
    private LinearLayout.LayoutParams lparams;
    /**
     * Request code for the contact picker, checked in onActivityResult.
     */
    private static final int CODE = 123;
    private ArrayAdapter<String> adapter;
    private AutoCompleteTextView nombre;

    public FragmentCrearTransaccion() {
    }

    public FragmentCrearTransaccion(boolean medeben) {
        this.ME_DEBEN = medeben;
    }

    public static FragmentCrearTransaccion newInstance(String param1, String param2) {
        FragmentCrearTransaccion fragment = new FragmentCrearTransaccion();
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

        vista = inflater.inflate(R.layout.fragment_creartransaccion, container, false);
        linearTargeta = vista.findViewById(R.id.linearTargeta);
        switchButton = vista.findViewById(R.id.switch1);
        Bcontactos = vista.findViewById(R.id.BContactos);

        // The banner is looked up in the activity's view tree, not in this fragment's layout.
        MainActivity.ads.setBanner(getActivity().findViewById(R.id.ad_view));

        nombre = vista.findViewById(R.id.nombres);

        // If the suggestions cannot be set up, the error is logged and the form still works
        // without them.
        try {
            metodoCompletarNombres();
        }catch (Exception e){e.printStackTrace();}

        cantidad = vista.findViewById(R.id.evento_cantidad);
        descripcion = vista.findViewById(R.id.evento_descrip);
        numero_de_celular = vista.findViewById(R.id.numero_de_celular);
        fecha_deuda = vista.findViewById(R.id.fecha);
        fecha_pago = vista.findViewById(R.id.fecha_pago);
        BRealizarTransaccion = vista.findViewById(R.id.BRealizarTransaccion);
        radioButtonDebo = vista.findViewById(R.id.RBdebo);
        radioButtonMedeben = vista.findViewById(R.id.RBmedeben);

        // personaDeuda is only non-null when setDatos was called before the view was built.
        if (personaDeuda != null) {
            nombre.setText(personaDeuda.getNombre());
            numero_de_celular.setText(personaDeuda.getCelular());
        }

        if (ME_DEBEN) {
            radioButtonDebo.setChecked(false);
            radioButtonMedeben.setChecked(true);

        } else {
            radioButtonDebo.setChecked(true);
            radioButtonMedeben.setChecked(false);
        }

        try {
            fecha_deuda.setOnClickListener(view -> {
                DialogFecha(false);
            });

            fecha_pago.setOnClickListener(view -> {
                DialogFecha(true);
            });

        } catch (Exception e) {
            Log.d("TAGerror", "onCreateView: " + e.getMessage());
        }

        // Starts with the due-date card hidden and puts today's date into the loan date field if
        // it is empty. It needs fecha_deuda, fecha_pago and linearTargeta, which are all found
        // above.
        MostrarDatosIntereses(false);//HABILITAR O DESHABILITAR SWITCH
        // The click listener runs after the toggle, so isChecked is the new state.
        switchButton.setOnClickListener(view -> {
            if (switchButton.isChecked()) {
                switchButton.setTextColor(getResources().getColor(R.color.colorPrin));
                MostrarDatosIntereses(true);

            } else {
                switchButton.setTextColor(getResources().getColor(R.color.colorTexto));
                MostrarDatosIntereses(false);
            }
        });

        BRealizarTransaccion.setOnClickListener(view -> {
            MetodoRegistrarTransacion();
        });

        Bcontactos.setOnClickListener(view -> {
            seleccionarContacto();
        });

        return vista;
    }

    private void metodoCompletarNombres() throws Exception {
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, ((MainActivity) getActivity()).nombresArrayList);
        nombre.setAdapter(adapter);
        // When a suggestion is picked, pending transactions are searched first, then paid ones.
        // The first transaction with exactly that name sets the phone, and return skips the paid
        // list. If no transaction matches, the phone field is left as it was.
        nombre.setOnItemClickListener((parent, view, position, id) -> {
            for (ObjetoTransaccion objeto : ((MainActivity) getActivity()).medebeDeboArrayList) {
                if (objeto.getNombre().equals(nombre.getText().toString())) {
                    numero_de_celular.setText(objeto.getCelular());
                    return;
                }
            }

            for (ObjetoTransaccion objeto : ((MainActivity) getActivity()).pagadasArrayList) {
                if (objeto.getNombre().equals(nombre.getText().toString())) {
                    numero_de_celular.setText(objeto.getCelular());
                    break;
                }
            }
        });
    }

    /**
     * calendarInicio holds today; setting its year, month and day to the same values does not
     * change it. Showing the card sets the due date to today, and hiding it clears the due date so
     * it is not used.
     */
    public void MostrarDatosIntereses(boolean mostrar) {
        Calendar calendarInicio = Calendar.getInstance();
        calendarInicio.set(calendarInicio.get(Calendar.YEAR), calendarInicio.get(Calendar.MONTH), calendarInicio.get(Calendar.DAY_OF_MONTH));
        if (fecha_deuda.getText().length() == 0) fecha_deuda.setText(DateFormat.format("dd/MM/yyyy", calendarInicio)); //No borra la fecha elegida

        if (mostrar) {
            lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearTargeta.setLayoutParams(lparams);
            fecha_pago.setText(DateFormat.format("dd/MM/yyyy", calendarInicio));

        } else {
            lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            linearTargeta.setLayoutParams(lparams);
            fecha_pago.setText("");
        }
    }

    /**
     * Returns true only before registration and when at least one of name, amount, description or
     * phone has non-blank text. It returns false when all four are blank, after registration, or
     * if an exception is thrown. The date fields are not checked.
     */
    public boolean MetodoComprobarCamposLlenos() {
        try {
            if (!REGISTRO) {
                if ((nombre.getText().toString().trim().length() <= 0) &&
                        (cantidad.getText().toString().trim().length() <= 0) &&
                        (descripcion.getText().toString().trim().length() <= 0) &&
                        (numero_de_celular.getText().toString().trim().length() <= 0)) {
                    return false;

                } else {
                    return true;
                }
            }

        } catch (Exception e) {
        }
        return false;
    }

    private void MetodoRegistrarTransacion() { //recopila los datos de las cajas de texto
        // Name, amount, description and loan date are required. The phone may be empty and is
        // stored as "".
        if ((nombre.getText().toString().trim().length() > 0)
                && (cantidad.getText().toString().trim().length() > 0)
                && (descripcion.getText().toString().trim().length() > 0)
                && fecha_deuda.getText().toString().trim().length() > 0) {
            objetoTransaccion = new ObjetoTransaccion();
            objetoTransaccion.setNombre(nombre.getText().toString().trim());
            objetoTransaccion.setCelular(numero_de_celular.getText().toString().trim());
            objetoTransaccion.setMonto(cantidad.getText().toString().trim());
            objetoTransaccion.setDescripcion(descripcion.getText().toString().trim());
            objetoTransaccion.setMeDeben(radioButtonMedeben.isChecked());
            objetoTransaccion.setFecha_Prestamo(fecha_deuda.getText().toString().trim());
            objetoTransaccion.setEstado("PENDIENTE");
            if (switchButton.isChecked()) {
                // With the switch on, a due date is required and must differ as text from the loan
                // date. The comparison is on the text only and does not order the two dates.
                if (fecha_pago.getText().toString().trim().length() > 0 && !fecha_deuda.getText().toString().equals(fecha_pago.getText().toString())) {
                    objetoTransaccion.setFecha_Pagar(fecha_pago.getText().toString().trim());

                } else {
                    MainActivity.complementos.showSnackBar(R.string.seleccione_una_fecha_de_pago, R.drawable.ic_warning, R.color.colorPrin);
                    return;
                }

            } else {
                // "DESCONOCIDO" marks a transaction with no due date.
                objetoTransaccion.setFecha_Pagar("DESCONOCIDO");
            }

            // The amount is stored as text and only parsed to check it: "12.5" gives 12.5 and
            // passes, while "0", "-3" or "abc" (parsed as 0) are rejected below.
            float monto;
            try {
                monto = Float.parseFloat(objetoTransaccion.getMonto());
            } catch (NumberFormatException e) {
                monto = 0; //Un monto que no es numero es invalido
            }
            if (monto > 0) {
                REGISTRO = true;
                MainActivity.firebase.RegistrarTransacionPrestamo(objetoTransaccion);

            } else {
                MainActivity.complementos.showSnackBar(R.string.monto_de_dinero_invalido, R.drawable.ic_warning, R.color.colorRed);
            }

        } else {
            MainActivity.complementos.showSnackBar(R.string.llene_todos_los_campos, R.drawable.ic_warning, R.color.colorPrin);
        }
    }

    /**
     * fechaPago chooses the target: true writes to the due-date field, false to the loan date
     * field. The keyboard is hidden first so it does not cover the dialog.
     */
    public void DialogFecha(final boolean fechaPago) {
        MainActivity.complementos.MetodoOcultarTeclado();

        if (!DIALOG_ACTIVO) {
            DIALOG_ACTIVO = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View vistaDialogo = getLayoutInflater().inflate(R.layout.dialog_agregar_fecha, null);
            builder.setView(vistaDialogo);
            alertDialog = builder.create();
            alertDialog.setOnCancelListener(dialog -> DIALOG_ACTIVO = false); //Se puede cerrar sin cambiar la fecha
            alertDialog.show();

            CalendarView calendarView = vistaDialogo.findViewById(R.id.dialogCalendar);

            // CalendarView gives a zero-based month, hence m + 1. Day and month are padded to two
            // digits, so d = 7 and m = 2 produce "07/03/" followed by the year.
            calendarView.setOnDateChangeListener((view, y, m, d) -> {
                String datosDia, datosMes;

                datosDia = d + "";
                datosMes = (m + 1) + "";

                if (d < 10) {
                    datosDia = "0" + d;
                }
                if (m + 1 < 10) {
                    datosMes = "0" + (m + 1);
                }

                if (fechaPago) {
                    fecha_pago.setText(datosDia + "/" + datosMes + "/" + y);
                } else {
                    fecha_deuda.setText(datosDia + "/" + datosMes + "/" + y);
                }

                // Clearing the flag before dismissing lets the next tap open a new dialog.
                DIALOG_ACTIVO = false;
                alertDialog.dismiss();
            });
        }
    }

    public void seleccionarContacto() {
        // Without contact permission, the permission is requested with code 1000 and the picker is
        // not opened in this call.
        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 1000);

        }else {
            // Restricting ACTION_PICK to the phone content type makes the returned Uri point at a
            // phone row, which holds both the display name and the number.
            Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, FragmentCrearTransaccion.CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null Intent are checked; resultCode is not.
        if(requestCode == FragmentCrearTransaccion.CODE && data != null){
            Uri uri = data.getData();
            @SuppressLint("Recycle")
            Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            // The first row's name and number overwrite whatever was typed in both fields.
            if(cursor.moveToFirst()){
                int columnName = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int columnNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                nombre.setText(cursor.getString(columnName));
                numero_de_celular.setText(cursor.getString(columnNumber));
            }
            cursor.close();
        }
    }

    /**
     * Must be called before onCreateView, which copies the name and phone into the form.
     */
    public void setDatos(ObjetoPersonaDeuda objeto) {
        personaDeuda = objeto;
    }
}
