/*
 * Records partial payments against one debt transaction and lists the instalments already stored
 * for it. onCreateView fills the header from the transaction given to the one-argument constructor
 * and builds the RecyclerView. It then opens a Firestore snapshot listener on the transaction's
 * "Pago en cuotas" subcollection, which MostrarOperaciones uses to fill pagoParteArrayList and to
 * upgrade older instalment records. The pay button runs MetodoRegistrarPagoParte, which checks the
 * entered amount against the balance, writes the new balance to the transaction document and adds
 * an instalment document that then comes back through the listener. The remaining balance lives in
 * the string field total between clicks, and the listener is removed in onDestroyView.
 */
package com.raldalix.controldedeudas.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.AdaptadorTransaccionesPagoParte;
import com.raldalix.controldedeudas.utilidades.Complementos;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccion;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccionPagoParte;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FragmentPagarunaparte extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Set only by the one-argument constructor and not saved in the arguments bundle, so an
     * instance rebuilt by the system has it null.
     */
    private ObjetoTransaccion transaccion;
    private ObjetoTransaccionPagoParte pagoParte;
    private View vista;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter by reference; MostrarOperaciones appends to it and never clears it.
     */
    private ArrayList<ObjetoTransaccionPagoParte> pagoParteArrayList;
    private TextView monto_inicial;
    private TextView nombre;
    private TextInputEditText cantidad_pagar;
    private Button Bpagar_parte;
    /**
     * Per-document flag in the snapshot loop, true when the stored record needs a write-back.
     */
    private boolean actualizar_datos;
    private float valor_datos;
    /**
     * Remaining balance as text; empty means not yet read, and the first valid payment seeds it
     * from transaccion.getMonto().
     */
    private String total = "";
    String TOTAL_OPE;
    /**
     * Captured in onCreate, so every dd/MM/yyyy date written from it is the day the fragment was
     * created, not the day of the click.
     */
    private Calendar calendar;

    /**
     * Map reused for writes in both the payment flow and the snapshot loop; each use starts from a
     * new HashMap.
     */
    private Map<String, Object> saldoT;
    private Map<String, Object> saldoCuota;
    /**
     * Kept so onDestroyView can detach the snapshot listener.
     */
    private ListenerRegistration escuchaCuotas;

    public FragmentPagarunaparte() {
    }

    public FragmentPagarunaparte(ObjetoTransaccion transaccion) {
        this.transaccion = transaccion;
    }

    public static FragmentPagarunaparte newInstance(String param1, String param2) {
        FragmentPagarunaparte fragment = new FragmentPagarunaparte();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_pagarunaparte, container, false);
        if (transaccion == null) return vista; //Recreado por el sistema: MainActivity vuelve al inicio al cargar
        monto_inicial = vista.findViewById(R.id.textTotal);
        monto_inicial.setText(getString(R.string.monto_ini) + ": $" + transaccion.getMonto_inicial());
        TOTAL_OPE = transaccion.getMonto_inicial();
        nombre = vista.findViewById(R.id.nombre);
        nombre.setText(transaccion.getNombre());
        // The ad view is looked up in the activity's layout, not this fragment's, and handed to
        // MainActivity.ads.
        MainActivity.ads.setBanner(getActivity().findViewById(R.id.ad_view));
        Bpagar_parte = vista.findViewById(R.id.Bpagar_parte);
        cantidad_pagar = vista.findViewById(R.id.pagar_cantidad);
        recyclerView = vista.findViewById(R.id.RecyclerView);
        // Must exist before ConstruirRecycler, which hands this same list to the adapter.
        pagoParteArrayList = new ArrayList<>();
        ConstruirRecycler();
        MostrarOperaciones();
        // Float.parseFloat throws NumberFormatException on text such as "12,5" or "abc"; it is
        // caught here and reported as an invalid amount.
        Bpagar_parte.setOnClickListener(v -> {
            try {
                MetodoRegistrarPagoParte();
            } catch (NumberFormatException e) {
                MainActivity.complementos.showSnackBar(R.string.cantidad_ingresada_incorrecta, R.drawable.ic_warning, R.color.colorPrin);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        });
        return vista;
    }

    private void MetodoRegistrarPagoParte() {
        if (cantidad_pagar.getText().toString().trim().length() > 0) {
            // The first cap uses the transaction's stored amount, not the running balance, and
            // resets the field to that amount.
            if (Float.parseFloat(cantidad_pagar.getText().toString()) > Float.parseFloat(transaccion.getMonto())) {
                MainActivity.complementos.showSnackBar(R.string.cantidad_ingresada_mayor, R.drawable.ic_warning, R.color.colorPrin);
                cantidad_pagar.setText(transaccion.getMonto());
            } else {
                if (Float.parseFloat(cantidad_pagar.getText().toString()) > 0) {
                    // Seeds the running balance on the first payment; after that, total carries
                    // what earlier clicks in this instance left.
                    if (total.equals("")) {
                        total = transaccion.getMonto();
                    }
                    // Loading screen shown here; branches below that do not end in a Firestore
                    // callback hide it themselves.
                    MainActivity.complementos.PantallaDeCarga(true);
                    if (Float.parseFloat(total) > 0) {
                        if (Float.parseFloat(cantidad_pagar.getText().toString()) <= Float.parseFloat(total)) {
                            // Example: total "100" and amount "33.33" give (100 - 33.33) * 100 =
                            // 6667 after rounding, so the new balance is 66.67.
                            float total_operacion = Math.round((Float.parseFloat(total) - Float.parseFloat(cantidad_pagar.getText().toString())) * 100) / 100f; //En centavos, sin residuos de float

                            saldoT = new HashMap<>();
                            saldoT.put("Monto de dinero", total_operacion + "");
                            // A payment equal to the balance leaves 0.0, so the same update also
                            // stamps the payment date and the "PAGADO" state.
                            if (total_operacion <= 0) {
                                saldoT.put("Fecha para el Pago", DateFormat.format("dd/MM/yyyy", calendar));
                                saldoT.put("Estado actual", "PAGADO");
                            }
                            // Keeps the new balance in float text form, such as "66.67" or "0.0",
                            // for the next click and for the success callback below.
                            total = saldoT.get("Monto de dinero").toString();
                            ((MainActivity) getActivity()).firestore
                                    .collection("Usuarios")
                                    .document(((MainActivity) getActivity()).email)
                                    .collection("Transacciones")
                                    .document(transaccion.getId())
                                    .update(saldoT);

                            // The instalment record stores the amount as typed, the balance after
                            // it and "Es Pago" as a boolean, the shape MostrarOperaciones reads.
                            saldoCuota = new HashMap<>();
                            saldoCuota.put("Monto que pago", cantidad_pagar.getText().toString());
                            saldoCuota.put("Es Pago", true);
                            saldoCuota.put("Fecha del pago", DateFormat.format("dd/MM/yyyy", calendar));
                            saldoCuota.put("Monto de dinero", total_operacion + "");
                            ((MainActivity) getActivity()).firestore
                                    .collection("Usuarios")
                                    .document(((MainActivity) getActivity()).email)
                                    .collection("Transacciones")
                                    .document(transaccion.getId()).collection("Pago en cuotas").document().set(saldoCuota)
                                    .addOnCompleteListener(task -> {
                                        // Runs on both success and failure, so the loading screen
                                        // is hidden either way.
                                        MainActivity.complementos.PantallaDeCarga(false);
                                    }).addOnSuccessListener(v -> {
                                try {
                                    // Reads total at the moment the write succeeds; "0.0" parses
                                    // to 0, so a fully paid debt gets a second update with
                                    // Complementos.getFecha() and the user is sent back.
                                    if (Float.parseFloat(total) == 0) {
                                        saldoT = new HashMap<>();
                                        saldoT.put("Monto de dinero", "0");
                                        saldoT.put("Fecha para el Pago", Complementos.getFecha());
                                        saldoT.put("Estado actual", "PAGADO");
                                        ((MainActivity) getActivity()).firestore
                                                .collection("Usuarios")
                                                .document(((MainActivity) getActivity()).email)
                                                .collection("Transacciones")
                                                .document(transaccion.getId())
                                                .update(saldoT)
                                                .addOnSuccessListener(vo -> {
                                                    MainActivity.complementos.showSnackBar(R.string.deuda_pagada, R.drawable.ic_ok, R.color.colorPrin);
                                                    MainActivity.complementos.PantallaDeCarga(false);
                                                    getActivity().onBackPressed();
                                                }).addOnFailureListener(e -> {
                                            MainActivity.complementos.showSnackBar(R.string.algo_salio_mal, R.drawable.ic_warning, R.color.colorRed);
                                            MainActivity.complementos.PantallaDeCarga(false);
                                            getActivity().onBackPressed();
                                        });
                                    } else {
                                        recyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    Log.d("TAGerror", "MetodoRegistrarPagoParte: " + e.getMessage());
                                }
                            });
                            // Cleared right after the writes are started, before Firestore
                            // answers.
                            cantidad_pagar.setText("");
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            MainActivity.complementos.PantallaDeCarga(false);
                            // Puts the remaining balance into the field as the largest amount
                            // allowed.
                            cantidad_pagar.setText(total);
                            MainActivity.complementos.showSnackBar(R.string.cantidad_ingresada_mayor, R.drawable.ic_warning, R.color.colorPrin);
                        }
                    } else {
                        // Reached when the stored balance is already 0 or below: the transaction
                        // is marked paid without adding an instalment.
                        saldoT = new HashMap<>();
                        saldoT.put("Monto de dinero", "0");
                        saldoT.put("Fecha para el Pago", Complementos.getFecha());
                        saldoT.put("Estado actual", "PAGADO");
                        ((MainActivity) getActivity()).firestore
                                .collection("Usuarios")
                                .document(((MainActivity) getActivity()).email)
                                .collection("Transacciones")
                                .document(transaccion.getId())
                                .update(saldoT)
                                .addOnSuccessListener(v -> {
                                    MainActivity.complementos.showSnackBar(R.string.deuda_pagada, R.drawable.ic_ok, R.color.colorPrin);
                                    MainActivity.complementos.PantallaDeCarga(false);
                                    getActivity().onBackPressed();
                                }).addOnFailureListener(e -> {
                            MainActivity.complementos.showSnackBar(R.string.algo_salio_mal, R.drawable.ic_warning, R.color.colorRed);
                            MainActivity.complementos.PantallaDeCarga(false);
                            getActivity().onBackPressed();
                        });
                    }
                } else {
                    MainActivity.complementos.PantallaDeCarga(false);
                    cantidad_pagar.setText("");
                    MainActivity.complementos.showSnackBar(R.string.cantidad_ingresada_incorrecta, R.drawable.ic_warning, R.color.colorPrin);
                }
            }
        } else {
            MainActivity.complementos.showSnackBar(R.string.campo_de_texto_vacio, R.drawable.ic_warning, R.color.colorRed);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the snapshot listener so that later snapshots no longer update pagoParteArrayList
        // or the RecyclerView once the view is gone.
        if (escuchaCuotas != null) escuchaCuotas.remove();
    }

    /**
     * Each snapshot holds every instalment document, not only the changed ones, so the loop
     * revisits all of them and relies on contains to skip those already listed. Exceptions thrown
     * while registering the listener are logged, not rethrown.
     */
    private void MostrarOperaciones() {
        try {
            escuchaCuotas = ((MainActivity) getActivity()).firestore
                    .collection("Usuarios")
                    .document(((MainActivity) getActivity()).email)
                    .collection("Transacciones")
                    .document(transaccion.getId()).collection("Pago en cuotas")
                    .addSnapshotListener((value, error) -> {
                        if (error == null) {
                            for (QueryDocumentSnapshot doc : value) {
                                actualizar_datos = false;
                                pagoParte = new ObjetoTransaccionPagoParte();
                                saldoT = new HashMap<>();
                                pagoParte.setId(doc.getId());
                                // Migrate older records that stored "si"/"no" instead of a boolean
                                if (doc.getData().get("Es Pago").toString().equals("si")) {
                                    saldoT.put("Es Pago", true);
                                    actualizar_datos = true;
                                } else if (doc.getData().get("Es Pago").toString().equals("no")) {
                                    saldoT.put("Es Pago", false);
                                    actualizar_datos = true;
                                }

                                // Older records lack the balance after the payment, so it is
                                // derived from the transaction amount: 100 - 30 gives 70.0, stored
                                // as "70.0".
                                if (doc.getData().get("Monto de dinero") == null) {
                                    valor_datos = Float.parseFloat(transaccion.getMonto()) - Float.parseFloat(doc.getData().get("Monto que pago").toString());
                                    saldoT.put("Monto de dinero", valor_datos + "");
                                    pagoParte.setMonto_total(valor_datos + "");
                                    actualizar_datos = true;
                                }

                                // The write-back fires another snapshot in which the record
                                // already carries the upgraded fields.
                                if (actualizar_datos) {
                                    ((MainActivity) getActivity()).firestore
                                            .collection("Usuarios")
                                            .document(((MainActivity) getActivity()).email)
                                            .collection("Transacciones")
                                            .document(transaccion.getId()).collection("Pago en cuotas").document(doc.getId()).update(saldoT);
                                }
                                // doc still holds the values read before any write-back, so "si"
                                // or "no" match neither branch here. When "Monto de dinero" is
                                // missing, toString throws, and the catch sets the derived balance
                                // and marks the record as a payment.
                                try {
                                    if (doc.get("Es Pago").toString().equals("true")) {
                                        pagoParte.setEsPago(true);
                                    } else if (doc.get("Es Pago").toString().equals("false")) {
                                        pagoParte.setEsPago(false);
                                    }
                                    pagoParte.setMonto_total(doc.getData().get("Monto de dinero").toString());
                                } catch (Exception e) {
                                    Log.d("TAGerror", "MostrarOperaciones: DATOS " + e.getMessage());
                                    valor_datos = Float.parseFloat(transaccion.getMonto()) - Float.parseFloat(doc.getData().get("Monto que pago").toString());
                                    pagoParte.setMonto_total(valor_datos + "");
                                    pagoParte.setEsPago(true);
                                }
                                pagoParte.setFecha_Pago(doc.getData().get("Fecha del pago").toString());
                                pagoParte.setMonto_que_pago(doc.getData().get("Monto que pago").toString());
                                // Equality comes from ObjetoTransaccionPagoParte.equals, and
                                // entries equal to one already listed are skipped. After the
                                // notify, the list and its size are passed to
                                // Complementos.MetodoOrdenamientoMontoQuicksort.
                                if (!pagoParteArrayList.contains(pagoParte)) {
                                    pagoParteArrayList.add(pagoParte);
                                    recyclerView.scrollToPosition(pagoParteArrayList.size() - 1);
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    Complementos.MetodoOrdenamientoMontoQuicksort(pagoParteArrayList, pagoParteArrayList.size());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("TAGerror", "MostrarOperaciones: " + e.getMessage());
        }
    }

    /**
     * Builds the adapter on pagoParteArrayList; taps do nothing, and long presses return false, so
     * they are not consumed.
     */
    private void ConstruirRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AdaptadorTransaccionesPagoParte adapter = new AdaptadorTransaccionesPagoParte(pagoParteArrayList, getActivity());
        adapter.setOnclickListener(v -> {
        });

        adapter.setOnLongclickListener(v -> {
            return false;
        });
        recyclerView.setAdapter(adapter);
    }

}
