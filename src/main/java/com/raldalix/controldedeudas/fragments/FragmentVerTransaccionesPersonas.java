/*
 * Shows the list of debt transactions held for one person, either pending or already paid, with a
 * running total at the top. The caller must call setPagadas and setPersonaTransaciones before the
 * view is created, because onCreateView reads the mode flag and the static transaction list right
 * away. A tap opens either a detail fragment or a paid-summary bottom sheet that streams
 * installment payments from Firestore. A long press on a pending row opens an action sheet for
 * call, mark-paid, share and delete. Those actions change the shared list, recompute the total
 * and, when nothing remains, go back.
 */
package com.raldalix.controldedeudas.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.AdaptadorTransacciones;
import com.raldalix.controldedeudas.utilidades.AdaptadorTransaccionesCuota;
import com.raldalix.controldedeudas.utilidades.Complementos;
import com.raldalix.controldedeudas.utilidades.ObjetoPersonaDeuda;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccion;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccionPagoParte;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * For pending debts the fab opens a creation screen for the same person, while paid mode hides it;
 * both screens reuse the list and total.
 */
public class FragmentVerTransaccionesPersonas extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Static, so every instance of this fragment shares one list. setPersonaTransaciones stores
     * the caller's reference, so removals made here also change the caller's list.
     */
    private static ArrayList<ObjetoTransaccion> transaccionArrayList;
    /**
     * Always two decimals with at least one integer digit, for example 0.5 becomes "0.50" and
     * 1234.5 becomes "1234.50", using the default locale's separators.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    private View vista;
    private RecyclerView recyclerView;
    /**
     * True means the list holds paid transactions. Amounts are then read from getMonto_inicial
     * instead of getMonto, and long press and the fab are disabled.
     */
    private boolean PAGADAS;
    private FloatingActionButton fab;
    boolean isMeDebe;
    ObjetoPersonaDeuda personaDeuda;


    /**
     * Click debounce flag. It is set false after a tap and set back to true by a two-second timer,
     * so rapid taps open only one screen or sheet.
     */
    private Boolean Click = true;

    /**
     * Recreated for each paid-summary sheet by ConstruirRecyclerCuotas and filled by the Firestore
     * listener in MostrarOperacionesCuotas.
     */
    private ArrayList<ObjetoTransaccionPagoParte> pagoParteArrayList;
    private ObjetoTransaccionPagoParte pagoParte;
    /**
     * Live Firestore registration for the open sheet's installments. It is removed when that sheet
     * is dismissed, so updates stop reaching a closed dialog.
     */
    private ListenerRegistration escuchaCuotas;


    private TextView tot;

    public FragmentVerTransaccionesPersonas() {
    }

    /**
     * Stores both strings in the arguments bundle so onCreate can read them back into mParam1 and
     * mParam2 after a recreation.
     */
    public static FragmentVerTransaccionesPersonas newInstance(String param1, String param2) {
        FragmentVerTransaccionesPersonas fragment = new FragmentVerTransaccionesPersonas();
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
        vista = inflater.inflate(R.layout.fragment_ver_transacciones_personas, container, false);
        recyclerView = vista.findViewById(R.id.RecyclerView);
        fab = vista.findViewById(R.id.fab);

        // Any exception from the banner setup is only logged, so the fragment view is still built
        // and returned.
        try {
            MainActivity.ads.setBanner(getActivity().findViewById(R.id.ad_view));
        }catch (Exception e){
            Log.d("TAGeeror", "onCreateView: " + e.getMessage());
        }


        // PAGADAS must already be set here, because the listener is attached only once and the
        // branch is not re-evaluated later.
        if(!PAGADAS){
            fab.setOnClickListener(v -> {
                FragmentCrearTransaccion fragmentCrearTransaccion = new FragmentCrearTransaccion();
                fragmentCrearTransaccion.ME_DEBEN = isMeDebe;
                fragmentCrearTransaccion.setDatos(personaDeuda);
                ((MainActivity)getActivity()).MostrarFragments(fragmentCrearTransaccion,"FRAGMENT CREAR TRANSACCIONES");
            });
        }else {
            fab.setVisibility(View.INVISIBLE);
        }

        tot = vista.findViewById(R.id.textTotal);

        // The total is computed before the adapter is attached. Both read the static list, which
        // must therefore already be set.
        MetodoSumar();
        ConstruirRecycler();
        MainActivity.ads.PublicidadBanner(vista.findViewById(R.id.ad_view));
        return vista;
    }

    private void ConstruirRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AdaptadorTransacciones adaptadorOperaciones = new AdaptadorTransacciones(transaccionArrayList, getActivity());
        adaptadorOperaciones.setPagadas(PAGADAS);

        adaptadorOperaciones.setOnclickListener(v -> {
            if(Click){
                // The tapped row view is mapped back to its adapter position, which indexes the
                // same list the adapter displays.
                ObjetoTransaccion objetoTransaccion = transaccionArrayList.get(recyclerView.getChildAdapterPosition(v));

                if(PAGADAS){
                    MetodoShetBottomPagadas(v,objetoTransaccion);
                }else {
                    FragmentVerTransaccion fragmentVerTransaccion = new FragmentVerTransaccion();
                    fragmentVerTransaccion.setTransaccion(objetoTransaccion);
                    ((MainActivity)getActivity()).MostrarFragments(fragmentVerTransaccion,"FRAGMENT VER TRANSACCION");
                }

                // Block repeated clicks for two seconds
                Click = false;
                try {
                    // Only onFinish matters. The one-second ticks are ignored, and the timer just
                    // re-enables taps two seconds later.
                    new CountDownTimer(2000L,1000L){
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {
                            Click = true;
                        }
                    }.start();
                }catch (Exception e){
                    Log.d("TAGerror", "ClickActivity: " + e.getMessage());
                }
            }


        });

        adaptadorOperaciones.setOnLongclickListener(v -> {
            ObjetoTransaccion objetoTransaccion = transaccionArrayList.get(recyclerView.getChildAdapterPosition(v));
            if(!PAGADAS){
                MetodoShetBottom(v,objetoTransaccion);
            }

            // In paid mode the long press is not consumed and no sheet opens. In pending mode
            // returning true consumes the press.
            return !PAGADAS;
        });

        recyclerView.setAdapter(adaptadorOperaciones);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The fab is hidden while scrolling down (dy > 0) and shown while scrolling up,
                // only in pending mode where it is visible at all.
                if (!PAGADAS){
                    if (dy > 0) {
                        fab.hide();
                    } else if (dy < 0) {
                        fab.show();
                    }
                }
            }
        });
    }

    /**
     * Builds the paid-summary sheet. It fills the header from the transaction, sets up an empty
     * installment list, then attaches the Firestore listener that fills it.
     */
    private void MetodoShetBottomPagadas(View v, ObjetoTransaccion transaccion){
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomShet);
        View vistaHoja = LayoutInflater.from(getContext()).inflate(R.layout.bottom_shet_pagadas, vista.findViewById(R.id.linear1));

        LinearLayout captura = vistaHoja.findViewById(R.id.captura);
        TextView item_deudor = vistaHoja.findViewById(R.id.item_deudor);
        TextView item_acreedor = vistaHoja.findViewById(R.id.item_acreedor);
        TextView item_fecha = vistaHoja.findViewById(R.id.item_fecha);
        TextView item_monto = vistaHoja.findViewById(R.id.item_monto);
        TextView item_estado = vistaHoja.findViewById(R.id.item_estado);
        TextView item_celular = vistaHoja.findViewById(R.id.item_celular);
        TextView item_descripcion = vistaHoja.findViewById(R.id.item_descripcion);

        RecyclerView recyclerCuotas = vistaHoja.findViewById(R.id.RecyclerView);

        String fecha = transaccion.getFecha_Prestamo();
        item_fecha.setText(fecha);
        // Paid sheets always show the original loan amount. A non-numeric string here throws
        // NumberFormatException, which is not caught in this method.
        float monto = Float.parseFloat(transaccion.getMonto_inicial());
        // isMeDeben picks the roles. If the person owes the user, the person is the debtor and the
        // user's own name from MainActivity is the creditor; otherwise the two swap.
        if(transaccion.isMeDeben()){
            item_deudor.setText(transaccion.getNombre());
            item_acreedor.setText(((MainActivity)getActivity()).nombre);
        }else {
            item_acreedor.setText(transaccion.getNombre());
            item_deudor.setText(((MainActivity)getActivity()).nombre);
        }
        item_estado.setText(transaccion.getEstado());
        item_monto.setText("$"+decimalFormat.format(monto));
        item_celular.setText(transaccion.getCelular().trim());
        item_descripcion.setText(transaccion.getDescripcion().trim());

        // The order is required: ConstruirRecyclerCuotas creates pagoParteArrayList and the
        // adapter, and MostrarOperacionesCuotas immediately adds to both.
        ConstruirRecyclerCuotas(recyclerCuotas);
        MostrarOperacionesCuotas(transaccion,recyclerCuotas);


        vistaHoja.findViewById(R.id.Bshare).setOnClickListener(view -> {
            ((MainActivity)getActivity()).sendToWhatsApp(captura);
            bottomSheetDialog.dismiss();
        });

        //MetodoEliminar
        vistaHoja.findViewById(R.id.Beliminar).setOnClickListener(view -> {
            ObjetoTransaccion objetoTransaccion = transaccionArrayList.get(recyclerCuotas.getChildAdapterPosition(v));
            MetodoBorrar(objetoTransaccion);
            bottomSheetDialog.dismiss();
        });


        bottomSheetDialog.setContentView(vistaHoja);
        // Detaches the installment snapshot listener on dismiss. Without it the listener would
        // keep adding rows to a list no longer on screen.
        bottomSheetDialog.setOnDismissListener(d -> { if (escuchaCuotas != null) escuchaCuotas.remove(); });

        bottomSheetDialog.show();
        // setupFullHeight is called after show() and the behavior is then forced to
        // STATE_EXPANDED, so the sheet opens fully instead of at its peek height.
        MainActivity.complementos.setupFullHeight(bottomSheetDialog);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    /**
     * Streams documents from Usuarios/{email}/Transacciones/{id}/Pago en cuotas into the
     * installment list. It also appends a closing row whose total is "0", holding the still-due
     * amount and payment date.
     */
    private void MostrarOperacionesCuotas(ObjetoTransaccion objetoTransaccion,RecyclerView recyclerView){

        try {
            escuchaCuotas = ((MainActivity)getActivity()).firestore.collection("Usuarios")
                    .document(((MainActivity)getActivity()).email).collection("Transacciones")
                    .document(objetoTransaccion.getId()).collection("Pago en cuotas").addSnapshotListener((value, e) -> {
                // On a listener error the snapshot is skipped silently. Every snapshot re-sends
                // all documents, so duplicates are filtered with contains, which relies on the
                // equality defined by ObjetoTransaccionPagoParte.
                if(e == null){
                    for (QueryDocumentSnapshot snapshot: value) {
                        pagoParte = new ObjetoTransaccionPagoParte();
                        pagoParte.setId(snapshot.getId());
                        pagoParte.setMonto_total(snapshot.getData().get("Monto de dinero").toString());
                        pagoParte.setFecha_Pago(snapshot.getData().get("Fecha del pago").toString());
                        pagoParte.setMonto_que_pago(snapshot.getData().get("Monto que pago").toString());
                        if(!pagoParteArrayList.contains(pagoParte)){
                            pagoParteArrayList.add(pagoParte);
                            recyclerView.getAdapter().notifyDataSetChanged();
                            // The list is re-sorted by amount after each insertion through
                            // Complementos, using the current size as the element count.
                            Complementos.MetodoOrdenamientoMontoQuicksort(pagoParteArrayList,pagoParteArrayList.size());
                        }
                    }
                }
            });

            // This runs right after the listener is registered, before any snapshot has arrived.
            // On a fresh sheet the list is empty, so size()-1 is -1 and the lookup throws.
            Log.d("TAGda","MostrarOperacionesCuotas: "+ pagoParteArrayList.get(pagoParteArrayList.size()-1).getMonto_total() );

            // The closing row is added only when the last entry is not already one, which is
            // recognised by its total being the string "0".
            if(!pagoParteArrayList.get(pagoParteArrayList.size()-1).getMonto_total().equals("0")){
                pagoParte = new ObjetoTransaccionPagoParte();
                pagoParte.setId("0");
                pagoParte.setFecha_Pago(objetoTransaccion.getFecha_Pagar());
                pagoParte.setMonto_total("0");
                pagoParte.setMonto_que_pago(objetoTransaccion.getMonto());
                if(!pagoParteArrayList.contains(pagoParte)){
                    pagoParteArrayList.add(pagoParte);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    Complementos.MetodoOrdenamientoMontoQuicksort(pagoParteArrayList,pagoParteArrayList.size());
                }
            }
        }catch (Exception e){
            // When the list is empty (the index lookup above threw), the same closing row is built
            // here and added, without sorting.
            pagoParte = new ObjetoTransaccionPagoParte();
            pagoParte.setId("0");
            pagoParte.setFecha_Pago(objetoTransaccion.getFecha_Pagar());
            pagoParte.setMonto_total("0");
            pagoParte.setMonto_que_pago(objetoTransaccion.getMonto());
            if(!pagoParteArrayList.contains(pagoParte)){
                pagoParteArrayList.add(pagoParte);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }


    }

    /**
     * The click and long-click handlers are empty; returning false leaves long presses on
     * installment rows unconsumed.
     */
    private void ConstruirRecyclerCuotas(RecyclerView recyclerView) {
        pagoParteArrayList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AdaptadorTransaccionesCuota adaptador = new AdaptadorTransaccionesCuota(pagoParteArrayList, getActivity());
        adaptador.setOnclickListener(v -> {

        });

        adaptador.setOnLongclickListener(v -> {

            return false;
        });

        recyclerView.setAdapter(adaptador);
    }




    /**
     * Must be called before the view is created. meDeben is later passed to the creation screen,
     * and the list becomes the static data source for the total and adapter.
     */
    public void setPersonaTransaciones(ObjetoPersonaDeuda objetoPersonaDeuda, boolean meDeben, ArrayList<ObjetoTransaccion> transaccionArrayList ) {
        isMeDebe= meDeben;
        FragmentVerTransaccionesPersonas.transaccionArrayList = transaccionArrayList;
        personaDeuda = objetoPersonaDeuda;
    }


    /**
     * Action sheet for a pending transaction. It shows a summary and offers dial, mark-paid, share
     * and delete.
     */
    private void MetodoShetBottom(View v, ObjetoTransaccion transaccion){
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomShet);
        View vistaHoja = LayoutInflater.from(getContext()).inflate(R.layout.bottom_shet_layout, vista.findViewById(R.id.linear1));

        LinearLayout captura = vistaHoja.findViewById(R.id.captura);
        TextView item_deudor = vistaHoja.findViewById(R.id.item_deudor);
        TextView item_acreedor = vistaHoja.findViewById(R.id.item_acreedor);
        TextView item_fecha = vistaHoja.findViewById(R.id.item_fecha);
        TextView item_monto = vistaHoja.findViewById(R.id.item_monto1);
        TextView item_estado = vistaHoja.findViewById(R.id.item_estado);
        TextView item_celular = vistaHoja.findViewById(R.id.item_celular1);


        String fecha = transaccion.getFecha_Prestamo();
        item_fecha.setText(fecha);
        float monto;
        // The amount shown depends on the mode. For example, a pending loan with getMonto "75"
        // shows "$75.00" even if its initial amount was higher.
        if(PAGADAS){
            monto = Float.parseFloat(transaccion.getMonto_inicial());
        }else {
            monto = Float.parseFloat(transaccion.getMonto());
        }

        if(transaccion.isMeDeben()){
            item_deudor.setText(transaccion.getNombre());
            item_acreedor.setText(((MainActivity)getActivity()).nombre);
        }else {
            item_acreedor.setText(transaccion.getNombre());
            item_deudor.setText(((MainActivity)getActivity()).nombre);
        }
        item_estado.setText(transaccion.getEstado());
        item_monto.setText("$"+decimalFormat.format(monto));
        item_celular.setText(transaccion.getCelular().trim());

        //MetodoLlamar
        vistaHoja.findViewById(R.id.Bllamar).setOnClickListener(view -> {
            // A blank number does nothing. Otherwise ACTION_DIAL opens the dialer prefilled with
            // "tel:<number>" without placing the call.
            if(!TextUtils.isEmpty(item_celular.getText().toString().trim())){
                String llamada = "tel:" + item_celular.getText().toString().trim();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(llamada));
                startActivity(intent);
            }

        });

        //SePago

        vistaHoja.findViewById(R.id.Bpagar).setOnClickListener(view -> {
            // The transaction is looked up again from the long-pressed row's current position in
            // the main list when the button is pressed.
            ObjetoTransaccion objetoTransaccion = transaccionArrayList.get(recyclerView.getChildAdapterPosition(v));
            MetodoSePagoLaDeuda(objetoTransaccion);
            bottomSheetDialog.dismiss();
        });

        // The captura layout is handed to MainActivity.sendToWhatsApp for sharing, and the sheet
        // then closes.
        vistaHoja.findViewById(R.id.Bshare).setOnClickListener(view -> {
            ((MainActivity)getActivity()).sendToWhatsApp(captura);
            bottomSheetDialog.dismiss();
        });

        //MetodoEliminar
        vistaHoja.findViewById(R.id.Beliminar).setOnClickListener(view -> {
            ObjetoTransaccion objetoTransaccion = transaccionArrayList.get(recyclerView.getChildAdapterPosition(v));
            MetodoBorrar(objetoTransaccion);
            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.setContentView(vistaHoja);

        bottomSheetDialog.show();
        MainActivity.complementos.setupFullHeight(bottomSheetDialog);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Asks for confirmation, then removes the transaction from the local list. It recomputes the
     * total and hands the transaction and recycler to MainActivity.firebase.MetodoSePagoLaDeuda.
     */
    private void MetodoSePagoLaDeuda (ObjetoTransaccion transaccion){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.pagar_deuda));
        builder.setMessage(getString(R.string.se_pago_esta_deuda));
        builder.setPositiveButton(getString(R.string.si), (dialog, which) ->{
            transaccionArrayList.remove(transaccion);
            MetodoSumar();
            MainActivity.firebase.MetodoSePagoLaDeuda(transaccion,recyclerView);
            // After the last pending transaction is removed the screen has nothing to show, so the
            // fragment navigates back.
            if(transaccionArrayList.size()<=0){
                getActivity().onBackPressed();
            }
        });
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {
            dialog.dismiss();
        });
        // setCancelable(false) makes the user answer yes or no instead of dismissing by tapping
        // outside.
        builder.setCancelable(false).create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refreshes rows in case the shared list changed while another fragment was on top.
            // Any exception, such as a missing adapter, is ignored.
            recyclerView.getAdapter().notifyDataSetChanged();
        }catch (Exception e){
        }
    }

    /**
     * Deletes the transaction document Usuarios/{email}/Transacciones/{id} from Firestore. Local
     * state changes only after the server confirms success.
     */
    private void MetodoBorrar(ObjetoTransaccion objetoTransaccion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.borrar_transaccion));
        builder.setMessage(getString(R.string.seguro_de_borrar_transaccion));
        builder.setPositiveButton(getString(R.string.si), (dialog, which) ->{

            // The loading screen is shown before the delete and hidden on every outcome: success,
            // an exception inside the success handler, or failure.
            MainActivity.complementos.PantallaDeCarga(true);

            ((MainActivity)getActivity()).firestore.collection("Usuarios")
                    .document(((MainActivity)getActivity()).email).collection("Transacciones")
                    .document(objetoTransaccion.getId())
                    .delete()
                    .addOnSuccessListener(unused -> {
                        try {
                            transaccionArrayList.remove(objetoTransaccion);

                            MetodoSumar();

                            ((MainActivity)getActivity()).pagadasArrayList.clear();
                            ((MainActivity)getActivity()).medebeDeboArrayList.clear();
                            ((MainActivity)getActivity()).MostrarOperacionesPrestamos();
                            recyclerView.getAdapter().notifyDataSetChanged();

                            // When the deleted entry was the last one, navigation goes back before
                            // the success snackbar is shown.
                            if(transaccionArrayList.size()==0){
                                getActivity().onBackPressed();
                            }

                            MainActivity.complementos.showSnackBar(R.string.transaccion_eliminada_base,R.drawable.ic_ok,R.color.colorPrin);


                            MainActivity.complementos.PantallaDeCarga(false);
                        }catch (Exception e){
                            Log.d("TAGerror", "MetodoBorrar: "+e.getMessage());
                            MainActivity.complementos.showSnackBar(R.string.algo_salio_mal,R.drawable.ic_warning,R.color.colorRed);
                            MainActivity.complementos.PantallaDeCarga(false);
                        }
                    })
                    .addOnFailureListener(e -> {
                        MainActivity.complementos.showSnackBar(R.string.algo_salio_mal,R.drawable.ic_warning,R.color.colorRed);
                        MainActivity.complementos.PantallaDeCarga(false);
                    });
        });
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setCancelable(false).create().show();

    }

    /**
     * Must be called before the view is created, since onCreateView and the adapter read PAGADAS
     * at that time.
     */
    public void setPagadas(boolean pagadas) {
        PAGADAS = pagadas;
    }

    /**
     * Adds up the amount strings of all listed transactions as floats, using the initial amount in
     * paid mode and the current amount otherwise. For example "10.5" and "4.25" give 14.75, shown
     * as the total label followed by " $14.75".
     */
    private void MetodoSumar() {
        try {
            float total = 0.0f;
            for (ObjetoTransaccion objetoTransaccion: transaccionArrayList){
                if(PAGADAS){
                    total = total + Float.parseFloat(objetoTransaccion.getMonto_inicial());
                }else {
                    total = total+ Float.parseFloat(objetoTransaccion.getMonto());
                }

            }
            tot.setText(getString(R.string.total)+" $"+decimalFormat.format(total));
        }catch (Exception e){
            Log.d("TAGerror", "MetodoSumar: " + e.getMessage());
        }


    }
}
