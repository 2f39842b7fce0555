/*
 * Shows one debt transaction read from a Firestore-backed transaction object and lets the user
 * edit it, mark it as paid, open the partial-payment screen, or fill the name and phone from a
 * contact. The transaction must be handed in through setTransaccion or ObtenerDatosTransaccion
 * before the fragment is created, because onCreate reads its id and onCreateView copies its fields
 * into the form. onCreate subscribes to the transaction's "Pago en cuotas" subcollection and keeps
 * a local list sorted by amount until onDestroy removes the subscription. The edit toggle switches
 * the form between read-only and editable. Switching back to read-only calls
 * MetodoActualizarDatos, which writes only when a field differs from the stored transaction.
 */
package com.raldalix.controldedeudas.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.Complementos;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccion;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccionPagoParte;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Form fields mirror the stored transaction: CargarDatosOperacion fills them and
 * MetodoActualizarDatos compares against it before writing.
 */
public class FragmentVerTransaccion extends Fragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code that links the contact picker started in seleccionarContacto to its result in
     * onActivityResult.
     */
    private static final int CODE = 123;
    private String mParam1;
    private String mParam2;

    /**
     * Set while a date dialog is open so that further taps on a date field do not stack extra
     * dialogs; both the cancel path and the date-chosen path reset it.
     */
    private boolean DIALOG_ACTIVO = false;
    private RadioButton radioButtonDebo, radioButtonMedeben;
    private TextInputEditText numero_de_celular, fecha_deuda, descripcion, fecha_pago, cantidad;
    private AutoCompleteTextView nombre;
    private RadioGroup radioGroupDeuda;
    private Button BPagoParte, Bcontactos;
    private FloatingActionButton fab;
    private ToggleButton BEditar;
    private Switch switchButton;
    private LinearLayout linearTargeta;
    private AlertDialog alertDialog;
    private View vista;

    private ObjetoTransaccion objetoTransaccion;

   /**
    * Becomes true once the user confirms in the paid-debt dialog; it is public so other code can
    * read it.
    */
   public boolean ISPAGO = false;
    /**
     * Handle of the installment snapshot listener, kept so onDestroy can detach it.
     */
    private ListenerRegistration escuchaCuotas;


    public FragmentVerTransaccion() {
        // Required empty public constructor
    }

    /**
     * Only packs the two strings into the arguments; the transaction is not set here, so callers
     * still need setTransaccion before the fragment is added.
     */
    public static FragmentVerTransaccion newInstance(String param1, String param2) {
        FragmentVerTransaccion fragment = new FragmentVerTransaccion();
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
        try
        {

            objetoTransaccionPagoParteArrayList=new ArrayList<>();
            // Listens on Usuarios/{email}/Transacciones/{id}/Pago en cuotas. If objetoTransaccion
            // is still null, or the host is not MainActivity, this throws and the catch below
            // leaves the screen.
            escuchaCuotas = ((MainActivity)getActivity()).firestore.collection("Usuarios").document(((MainActivity)getActivity()).email).collection("Transacciones")
                    .document(objetoTransaccion.getId()).collection("Pago en cuotas").orderBy("Monto de dinero", Query.Direction.ASCENDING).addSnapshotListener((queryDocumentSnapshots, e) -> {

                // Each snapshot lists every document in the query, not only the changed ones, so
                // the loop revisits entries already in the list.
                if (e == null)
                {
                    for (QueryDocumentSnapshot doc : queryDocumentSnapshots)
                    {
                        // A new object is created per document, so entries already in the list are
                        // never overwritten through the shared pago field.
                        pago = new ObjetoTransaccionPagoParte();
                        pago.setId(doc.getId());
                        // "Es Pago" is compared through its text, so a Boolean true or false both
                        // match; any other value leaves the flag as the object was constructed.
                        if (doc.get("Es Pago").toString().equals("true"))
                        {
                            pago.setEsPago(true);
                        }
                        else if (doc.get("Es Pago").toString().equals("false"))
                        {
                            pago.setEsPago(false);
                        }
                        pago.setMonto_que_pago(doc.getData().get("Monto que pago").toString());
                        pago.setFecha_Pago(doc.getData().get("Fecha del pago").toString());
                        // A missing "Monto de dinero" becomes "0", which keeps Float.parseFloat in
                        // the sort from failing on it.
                        if (doc.getData().get("Monto de dinero") != null)
                        {
                            pago.setMonto_total(doc.getData().get("Monto de dinero").toString());
                        }
                        else
                            {
                            pago.setMonto_total("0");
                        }

                        // contains relies on ObjetoTransaccionPagoParte's equals, so whether a
                        // document seen in an earlier snapshot is added again depends on that
                        // method.
                        if (!objetoTransaccionPagoParteArrayList.contains(pago))
                        {
                            objetoTransaccionPagoParteArrayList.add(pago);
                        }
                        // The list is fully re-sorted after each document, overriding the
                        // ascending order the query asked Firestore for.
                        if (objetoTransaccionPagoParteArrayList.size()>1)
                        {
                            MetodoOrdenamientoQuicksort(objetoTransaccionPagoParteArrayList, objetoTransaccionPagoParteArrayList.size());
                        }
                    }
                }
            });

        }
        catch (Exception ex)
        {
            // Any failure while registering the listener sends the user back instead of showing a
            // screen without a transaction.
            getActivity().onBackPressed();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the Firestore listener so snapshots no longer reach this fragment after it is
        // destroyed.
        if (escuchaCuotas != null) escuchaCuotas.remove();
    }
   //algoritmo que ordena la lista en forma descendente usando el metodo de ordenamiento Quick Sort
    private static void MetodoOrdenamientoQuicksort(ArrayList<ObjetoTransaccionPagoParte> v, int n) {
        quicksortRecursivo(v, 0, n - 1);
    }
    /**
     * Hoare-style partition around the middle element: i skips values larger than the pivot and j
     * skips smaller ones, so larger amounts end up on the left. Example with amounts 10, 30, 20:
     * the pivot is 30, and one swap gives 30, 10, 20. Recursing on 10, 20 swaps again, giving 30,
     * 20, 10.
     */
    private static void quicksortRecursivo(ArrayList<ObjetoTransaccionPagoParte> v, int izq, int der) {
        try
        {
            ObjetoTransaccionPagoParte pivote = v.get((izq + der) / 2);
            ObjetoTransaccionPagoParte aux;
            int i = izq;
            int j = der;
            do {
                while (Float.parseFloat(v.get(i).getMonto_total()) > Float.parseFloat(pivote.getMonto_total())) {
                    i++;
                }
                while (Float.parseFloat(v.get(j).getMonto_total()) < Float.parseFloat(pivote.getMonto_total())) {
                    j--;
                }
                if (i <= j) {
                    aux = v.get(i);
                    v.set(i, v.get(j));
                    v.set(j, aux);
                    i++;
                    j--;
                }
            } while (i <= j);
            if (izq < j) {
                quicksortRecursivo(v, izq, j);
            }
            if (i < der) {
                quicksortRecursivo(v, i, der);
            }
        }catch (Exception ex)
        {
            // A non-numeric amount stops this call and only logs, leaving that range partly
            // sorted.
            Log.d("TAGerror", "quicksortRecursivo: "+ex.getMessage());

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_ver_transaccion, container, false);
        linearTargeta = vista.findViewById(R.id.linearTargeta);
        switchButton=vista.findViewById(R.id.switch1);
        Bcontactos=vista.findViewById(R.id.BContactos);
        BEditar=vista.findViewById(R.id.Beditar);
        // Set before any checked-change listener exists, so starting in view mode does not trigger
        // a save.
        BEditar.setChecked(false);
        MainActivity.ads.setBanner(getActivity().findViewById(R.id.ad_view));


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // The checked-change listener installed by MetodoActivarEdicionOGuardar does the actual
        // work; this click handler only installs that listener again.
        BEditar.setOnClickListener(v ->
        {

            MetodoActivarEdicionOGuardar();

        });
        BPagoParte=vista.findViewById(R.id.Bpagar_parte);
        BPagoParte.setOnClickListener(v ->
        {
            // Disabled at once so repeated taps cannot open the partial-payment screen more than
            // once; leaving edit mode enables it again.
            BPagoParte.setEnabled(false);
            FragmentPagarunaparte fragmentPagarunaparte=new FragmentPagarunaparte(objetoTransaccion);
            ((MainActivity)getActivity()).MostrarFragments(fragmentPagarunaparte, "FRAGMENT PAGAR PARTE");

        });
        fab=vista.findViewById(R.id.fab);
        fab.setOnClickListener(v ->
        {

            MetodoSePagoLaDeuda();

        });

        nombre=vista.findViewById(R.id.nombres);
        cantidad=vista.findViewById(R.id.evento_cantidad);
        descripcion=vista.findViewById(R.id.evento_descrip);
        numero_de_celular=vista.findViewById(R.id.numero_de_celular);
        fecha_deuda=vista.findViewById(R.id.fecha);
        fecha_pago=vista.findViewById(R.id.fecha_pago);
        radioGroupDeuda=vista.findViewById(R.id.RGdeuda);
        radioButtonDebo=vista.findViewById(R.id.RBdebo);
        radioButtonMedeben=vista.findViewById(R.id.RBmedeben);
        fecha_deuda.setOnClickListener(v->
        {
            DialogFecha(false);
        });
        fecha_pago.setOnClickListener(v->{
            DialogFecha(true);

        });
        // Starts with the due-date card collapsed; CargarDatosOperacion below expands it if the
        // transaction has a due date.
        MostrarDatosIntereses(false);
        switchButton.setOnClickListener(v ->
        {
             if (switchButton.isChecked())
             {
                 switchButton.setTextColor(getResources().getColor(R.color.colorPrin));
                 MostrarDatosIntereses(true);

             }
             else
                 {
                 switchButton.setTextColor(getResources().getColor(R.color.colorTexto));
                 MostrarDatosIntereses(false);
                 }
        });
        Bcontactos.setOnClickListener(view ->
        {
           seleccionarContacto();

        });
        // Must run before the user can toggle BEditar, because only this call attaches the
        // listener that switches modes and saves.
        MetodoActivarEdicionOGuardar();
        // Runs after every view is looked up, since it writes into all of them.
        CargarDatosOperacion();
        return vista;
    }
    private void MetodoSePagoLaDeuda()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.pagar_deuda));
        builder.setMessage(getString(R.string.se_pago_esta_deuda));
        builder.setPositiveButton(getString(R.string.si),(dialog, which) ->
        {
            ISPAGO = true;
            // The second argument is passed as null; what happens to the record afterwards is up
            // to MainActivity.firebase.
            MainActivity.firebase.MetodoSePagoLaDeuda(objetoTransaccion, null);



        });
        builder.setNegativeButton(getString(R.string.no),(dialog, which) ->
        {
            dialog.dismiss();
        });
        // Not cancelable, so the dialog closes only through Yes or No.
        builder.setCancelable(false).create().show();


    }
    private void MetodoActivarEdicionOGuardar()
    {
        // The checked state decides the mode: checked means editing and shows the save icon,
        // unchecked means viewing and triggers a save.
        BEditar.setOnCheckedChangeListener((compoundButton, editando) ->
        {
            if (editando)
            {
                BEditar.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_save,0);
                Bcontactos.setEnabled(true);
                switchButton.setEnabled(true);
                nombre.setEnabled(true);
                cantidad.setEnabled(true);
                // Payment actions are blocked while editing, so a payment is never recorded
                // against values that have not been saved yet.
                BPagoParte.setEnabled(false);
                descripcion.setEnabled(true);
                numero_de_celular.setEnabled(true);
                // The loan date stays disabled in both modes, so its click listener never opens
                // the dialog and it cannot be changed here.
                fecha_deuda.setEnabled(false);
                fab.setVisibility(View.INVISIBLE);
                fecha_pago.setEnabled(true);
                radioGroupDeuda.setEnabled(true);
                radioButtonDebo.setEnabled(true);
                radioButtonMedeben.setEnabled(true);
            }
            else
            {
                BEditar.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_editar,0);
                Bcontactos.setEnabled(false);
                BPagoParte.setEnabled(true);
                switchButton.setEnabled(false);
                nombre.setEnabled(false);
                cantidad.setEnabled(false);
                fab.setVisibility(View.VISIBLE);
                descripcion.setEnabled(false);
                numero_de_celular.setEnabled(false);
                fecha_deuda.setEnabled(false);
                fecha_pago.setEnabled(false);
                radioGroupDeuda.setEnabled(false);
                radioButtonDebo.setEnabled(false);
                radioButtonMedeben.setEnabled(false);
                // Saving happens only on the transition out of edit mode.
                MetodoActualizarDatos();

            }

        });
    }
    /**
     * Fields are compared untrimmed with stored values while the saved values are trimmed, so a
     * trailing space alone counts as a change. The last test is (!isMeDeben) == medeben checked,
     * which is true exactly when "who owes" differs. For example, isMeDeben true with Medeben
     * checked gives false == true, so no change.
     */
    private void MetodoActualizarDatos()
    {
        // Solo se guarda si algun dato cambio
        if (!(!nombre.getText().toString().equals(objetoTransaccion.getNombre())
                || !numero_de_celular.getText().toString().equals(objetoTransaccion.getCelular())
                || !cantidad.getText().toString().equals(objetoTransaccion.getMonto())
                || !fecha_pago.getText().toString().equals(objetoTransaccion.getFecha_Pagar())
                || !descripcion.getText().toString().equals(objetoTransaccion.getDescripcion())
                || !objetoTransaccion.isMeDeben() == radioButtonMedeben.isChecked()))
        {
            return;
        }

        float cantidadIngresada;
        try
        {
            cantidadIngresada = Float.parseFloat(cantidad.getText().toString());
        }
        catch (NumberFormatException ex)
        {
            // Text that cannot be parsed is treated as 0 and falls into the rejection branch
            // below.
            cantidadIngresada = 0;
        }

        if (cantidadIngresada<=0)
        {
            // Rejecting the amount saves nothing at all, including the other edited fields; the
            // field reverts to the stored amount.
            cantidad.setText(objetoTransaccion.getMonto());
            MainActivity.complementos.showSnackBar(R.string.cantidad_ingresada_incorrecta, R.drawable.ic_warning, R.color.colorRed);

        }
        else
            {
                Map<String, Object> data=new HashMap<>();
                data.put("Nombre", nombre.getText().toString().trim());
                data.put("Celular", numero_de_celular.getText().toString().trim());
                data.put("Fecha de Prestamo", fecha_deuda.getText().toString().trim());
                data.put("Fecha para el Pago", fecha_pago.getText().toString().trim());
                data.put("Descripcion", descripcion.getText().toString().trim());

                // "Quien debe" is written only when one of the two radio buttons is checked.
                if (radioButtonMedeben.isChecked())
                {
                    data.put("Quien debe", "Me Deben");
                }
                else if (radioButtonDebo.isChecked())
                {
                    data.put("Quien debe", "Yo Debo");
                }


                // The comparison is textual, so "100" and "100.0" count as a changed amount and
                // open the confirmation.
                if (!objetoTransaccion.getMonto().equals(cantidad.getText().toString()))
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.alerta));
                    builder.setMessage(getString(R.string.editar_monto_deuda));
                    builder.setPositiveButton(getString(R.string.si),(dialog, which) ->
                    {

                        // The difference is new minus old. For example, old "100" and new "150"
                        // give 50.0, stored as "50.0"; lowering the amount gives a negative value
                        // such as "-50.0".
                        float diferencia=Float.parseFloat(cantidad.getText().toString())-Float.parseFloat(objetoTransaccion.getMonto());
                        Map<String, Object> cuota=new HashMap<>();
                        // Both the current and the initial amount are reset to the new value, and
                        // the adjustment is recorded as an unpaid installment dated now.
                        data.put("Monto de dinero", cantidad.getText().toString().trim());
                        data.put("Monto Inicial", cantidad.getText().toString().trim());
                        cuota.put("Monto de dinero", cantidad.getText().toString().trim());
                        cuota.put("Monto que pago", diferencia+"");
                        cuota.put("Es Pago", false);
                        cuota.put("Fecha del pago", Complementos.getFecha());

                        // The local copy is updated too, so the next comparison in this method
                        // uses the new amount.
                        objetoTransaccion.setMonto_inicial(data.get("Monto Inicial").toString());
                        objetoTransaccion.setMonto(data.get("Monto Inicial").toString());
                        ((MainActivity) getActivity()).firestore.collection("Usuarios").document(((MainActivity)getActivity()).email).collection("Transacciones")
                                .document(objetoTransaccion.getId()).collection("Pago en cuotas").document().set(cuota);
                        ((MainActivity) getActivity()).firestore.collection("Usuarios").document(((MainActivity)getActivity()).email).collection("Transacciones")
                                .document(objetoTransaccion.getId()).update(data);
                        MainActivity.complementos.MetodoNotificacion(objetoTransaccion.getNombre(), getString(R.string.datos_actualizados));

                    });
                    // Choosing No still saves the other fields, but data holds no amount keys, so
                    // the stored amount stays as it was.
                    builder.setNegativeButton(getString(R.string.no),(dialog, which) ->
                    {
                        ((MainActivity)getActivity()).firestore.collection("Usuarios").document(((MainActivity)getActivity()).email).collection("Transacciones")
                                .document(objetoTransaccion.getId()).update(data);
                        MainActivity.complementos.MetodoNotificacion(objetoTransaccion.getNombre(), getString(R.string.datos_actualizados));
                        dialog.dismiss();

                    });
                    builder.setCancelable(false).create().show();

                }
                else
                    {
                    ((MainActivity) getActivity()).firestore.collection("Usuarios").document(((MainActivity)getActivity()).email).collection("Transacciones")
                            .document(objetoTransaccion.getId()).update(data);
                    MainActivity.complementos.MetodoNotificacion(objetoTransaccion.getNombre(), getString(R.string.datos_actualizados));

                }



        }



        
    }
    private void CargarDatosOperacion()
    {
        nombre.setText(objetoTransaccion.getNombre());
        cantidad.setText(objetoTransaccion.getMonto());
        descripcion.setText(objetoTransaccion.getDescripcion());
        numero_de_celular.setText(objetoTransaccion.getCelular());
        fecha_deuda.setText(objetoTransaccion.getFecha_Prestamo());
        fecha_pago.setText(objetoTransaccion.getFecha_Pagar());



        if (objetoTransaccion.isMeDeben())
        {
            radioButtonDebo.setChecked(false);
            radioButtonMedeben.setChecked(true);
        }
        else
            {
            radioButtonDebo.setChecked(true);
            radioButtonMedeben.setChecked(false);
        }
        // "DESCONOCIDO" marks a transaction without a due date. setChecked does not fire the
        // switch's click listener, so the color and the card are applied here directly.
        switchButton.setChecked(!objetoTransaccion.getFecha_Pagar().equals("DESCONOCIDO"));
        if (switchButton.isChecked())
        {
            switchButton.setTextColor(getResources().getColor(R.color.colorPrin));
            MostrarDatosIntereses(true);

        }
        else
            {
            switchButton.setTextColor(getResources().getColor(R.color.colorTexto));
            MostrarDatosIntereses(false);
        }

        
    }


    /**
     * Stores the transaction, with the same effect as setTransaccion; it has to be called before
     * onCreate.
     */
    public void ObtenerDatosTransaccion(ObjetoTransaccion transaccion, String monto_pago) {
        objetoTransaccion=transaccion;

    }
    /**
     * The card is collapsed by giving it zero height rather than hiding it. Each call replaces its
     * layout params, so margins or weight from the layout file are not kept.
     */
    public void MostrarDatosIntereses(boolean mostrar)
    {
        if (mostrar)
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearTargeta.setLayoutParams(layoutParams);
        }
        else
            {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            linearTargeta.setLayoutParams(layoutParams);
        }
    }
    public void DialogFecha(boolean fechaPago)
    {
        if (!DIALOG_ACTIVO)
        {
            DIALOG_ACTIVO = true;
            AlertDialog.Builder builder=new AlertDialog.Builder(getContext());


            LayoutInflater inflater=getLayoutInflater();
            // This local vista is the dialog's view and shadows the fragment's field of the same
            // name.
            View vista=inflater.inflate(R.layout.dialog_agregar_fecha, null);
            builder.setView(vista);
            alertDialog=builder.create();
            // Cancelling keeps the old date and reopens the guard; dismiss() further down does not
            // call this listener, which is why the flag is also reset at 520.
            alertDialog.setOnCancelListener(dialog -> DIALOG_ACTIVO = false); //Se puede cerrar sin cambiar la fecha
            alertDialog.show();

            //Aqui empiezo a identificar todos los componentes que estan dentro del vista del dialog
            CalendarView calendarView=vista.findViewById(R.id.dialogCalendar);
            calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) ->
            {
                String _day = "" + dayOfMonth;
                // CalendarView months start at zero, hence the +1. Day 5 of month index 2 becomes
                // "05" and "03", giving the dd/MM/yyyy form.
                String _month = "" + (month + 1);
                String _year = "" + year;
                if (dayOfMonth < 10)
                {
                    _day = "0" + dayOfMonth;
                }
                if (month + 1 < 10) {
                    _month = "0" + (month + 1);
                }
                if (fechaPago)
                {
                    fecha_pago.setText(_day + "/" + _month + "/" + _year);

                }else
                    {
                    fecha_deuda.setText(_day + "/" + _month + "/" + _year);
                }
                DIALOG_ACTIVO = false;

                alertDialog.dismiss();

            });

        }

    }
    public void seleccionarContacto()
    {

        Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        // Limiting the pick to phone entries makes the returned URI point at a phone row, which
        // carries both the display name and number columns read in onActivityResult.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled pick normally returns no Intent, which this null check filters out.
        if (requestCode == CODE && data != null)
        {
            Uri contactUri = data.getData();
            Cursor cursor = getContext().getContentResolver().query(contactUri, null, null, null, null);
            // An empty or missing cursor leaves the name and phone fields unchanged.
            if (cursor != null && cursor.moveToFirst())
            {
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String name = cursor.getString(nameIndex);
                String num = cursor.getString(numIndex);
                nombre.setText(name);
                numero_de_celular.setText(num);

            }
            // The cursor is closed whether or not a row was read.
            if (cursor != null) cursor.close();
        }
    }
    /**
     * Filled and sorted by the installment listener in onCreate; it keeps growing across snapshots
     * and is never cleared.
     */
    ArrayList<ObjetoTransaccionPagoParte> objetoTransaccionPagoParteArrayList;
    /**
     * Scratch reference to the installment being built from the current snapshot document.
     */
    ObjetoTransaccionPagoParte pago;

    /**
     * Must be called before the fragment is created, for the same reason as
     * ObtenerDatosTransaccion.
     */
    public void setTransaccion(ObjetoTransaccion objetoTransaccion) {
        this.objetoTransaccion = objetoTransaccion;
    }


}
