/*
 * Shows one person's pending transactions and lets the user pay off part of what is owed, in
 * either direction. onCreateView reads the static personaDeuda for the header total, wires the pay
 * button, and fills a RecyclerView from the activity's medebeDeboArrayList through
 * MostrarOperaciones, which keeps only that person's PENDIENTE entries and sorts them. A payment
 * passes from MetodoPagarUnaParte (validation) to MetodoActualizarBaseDeDatos (spreading the
 * amount over matching transactions in list order) to MetodoPagoParte. For each transaction,
 * MetodoPagoParte writes one Firestore update and adds one record to that transaction's "Pago en
 * cuotas" subcollection. After a write succeeds, the list is rebuilt from the activity's data.
 */
package com.raldalix.controldedeudas.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.AdaptadorTransacciones;
import com.raldalix.controldedeudas.utilidades.Complementos;
import com.raldalix.controldedeudas.utilidades.ObjetoPersonaDeuda;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccion;
import com.google.android.material.textfield.TextInputEditText;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentIndividuosParte#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentIndividuosParte extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it is shared by every instance; only the one-argument constructor sets it, and
     * the no-argument constructor and newInstance keep whatever value was set last.
     */
    private static ObjetoPersonaDeuda personaDeuda;

    private String mParam1;
    private String mParam2;
    private View vista;
    private TextView textoTotal;

    //RECYCLER
    private RecyclerView recyclerView;
    /**
     * The adapter keeps this same list instance, so it is refilled in place and never replaced
     * after ConstruirRecycler.
     */
    private ArrayList<ObjetoTransaccion> objetoTransaccionArrayList;

    private RadioGroup groupPagar;
    private TextInputEditText cantidad_pagar;
    private Button pagar;
    /**
     * Always shows two decimals, e.g. "1234.5" is shown as 1234.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    public FragmentIndividuosParte() {
        // Required empty public constructor
    }

    /**
     * Must be used before onCreateView, which dereferences personaDeuda for the total and the name
     * filter; a fragment the system recreates without it is left empty.
     */
    public FragmentIndividuosParte(ObjetoPersonaDeuda personaDeuda){
        FragmentIndividuosParte.personaDeuda = personaDeuda;
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentIndividuosParte.
     */
    public static FragmentIndividuosParte newInstance(String param1, String param2) {
        FragmentIndividuosParte fragment = new FragmentIndividuosParte();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    //ALGORITMO DE ORDENAMIENTO
    private static void MetodoOrdenamientoQuicksort(ArrayList<ObjetoTransaccion> lista, int tamanio) {
        // Sorts the range from index 0 to tamanio - 1 in place; tamanio is expected to be the list
        // size.
        quicksortRecursivo(lista, 0, tamanio - 1);
    }

    /**
     * Hoare-style partition around the middle element, keyed on MetodoQuienDebe's label. "Me
     * Deben" sorts before "Yo Debo", so transactions others owe come first. The order inside each
     * group may change.
     */
    private static void quicksortRecursivo(ArrayList<ObjetoTransaccion> lista, int izquierda, int derecha) {

        int i, j;
        ObjetoTransaccion pivote, temp;

        // Middle pivot: for bounds 0 and 3 it is element 1.
        pivote = lista.get((izquierda + derecha) / 2);
        i = izquierda;
        j = derecha;

        do {
            while (MetodoQuienDebe(lista.get(i).isMeDeben()).compareToIgnoreCase(MetodoQuienDebe(pivote.isMeDeben())) < 0) i++;
            while (MetodoQuienDebe(lista.get(j).isMeDeben()).compareToIgnoreCase(MetodoQuienDebe(pivote.isMeDeben())) > 0) j--;

            // Equal keys are swapped as well; this moves both scans forward and guarantees the
            // loop ends.
            if (i <= j) {
                temp = lista.get(i);
                lista.set(i, lista.get(j));
                lista.set(j, temp);
                i++;
                j--;
            }
        } while (i <= j);

        if (izquierda < j) {
            quicksortRecursivo(lista, izquierda, j);
        }

        if (i < derecha) {
            quicksortRecursivo(lista, i, derecha);
        }

    }
    /**
     * Maps the flag to a sort key; only the two labels' relative order matters to the sort.
     */
    private static String MetodoQuienDebe(boolean medeben){
        if (medeben)
            return "Me Deben";
        else
            return "Yo Debo";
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
        vista = inflater.inflate(R.layout.fragment_individuos_parte, container, false);
        if (personaDeuda == null) return vista; //Recreado por el sistema: MainActivity vuelve al inicio al cargar
        textoTotal = vista.findViewById(R.id.textTotal);
        // personaDeuda.getTotal() is a numeric string parsed as a float before formatting.
        textoTotal.setText(getString(R.string.deuda_total) + " $" + decimalFormat.format(Float.parseFloat(personaDeuda.getTotal())));
        //PAGOS
        groupPagar = vista.findViewById(R.id.grupoPago);
        cantidad_pagar = vista.findViewById(R.id.pagar_cantidad);
        pagar = vista.findViewById(R.id.Bpagar_parte);
        pagar.setOnClickListener(view -> {
            try {
                MetodoPagarUnaParte();
            } catch (NumberFormatException e) {
                MainActivity.complementos.showSnackBar(R.string.cantidad_ingresada_incorrecta, R.drawable.ic_warning, R.color.colorRed);
            }
        });
        //RECYCLER
        recyclerView = vista.findViewById(R.id.RecyclerView);
        objetoTransaccionArrayList = new ArrayList<>();
        // The adapter must be attached before MostrarOperaciones, which calls
        // recyclerView.getAdapter().notifyDataSetChanged().
        ConstruirRecycler();
        try {
            MostrarOperaciones();
        }catch (Exception e){
            Log.d("TAGerror", "onCreateView: " + e.getMessage());
            // Any failure while loading the list leaves the screen.
            getActivity().onBackPressed();
        }
        return vista;
    }

    //METODOS PARA EL PAGO
    private void MetodoPagarUnaParte(){
        // Checks in order: the field is not empty, the amount is within the chosen side's debt,
        // and the amount is positive. Each failure shows its own snackbar.
        if (cantidad_pagar.getText().length() > 0){
            // With RBdebo selected the cap is getDeuda_mia(); with RBmedeben it is getDeuda_el().
            // With neither selected, the warning about the amount being too large is shown.
            if ((groupPagar.getCheckedRadioButtonId() == R.id.RBdebo && Float.parseFloat(cantidad_pagar.getText().toString()) <= Float.parseFloat(personaDeuda.getDeuda_mia())) || (groupPagar.getCheckedRadioButtonId() == R.id.RBmedeben && Float.parseFloat(cantidad_pagar.getText().toString()) <= Float.parseFloat(personaDeuda.getDeuda_el()))){
                if (Float.parseFloat(cantidad_pagar.getText().toString()) > 0){
                    MetodoActualizarBaseDeDatos(Float.parseFloat(cantidad_pagar.getText().toString()));
                }else{
                    MainActivity.complementos.showSnackBar(R.string.cantidad_ingresada_incorrecta, R.drawable.ic_warning, R.color.colorRed);
                }
            }else{
                MainActivity.complementos.showSnackBar(R.string.cantidad_ingresada_mayor, R.drawable.ic_warning, R.color.colorRed);
            }
        }else{
            MainActivity.complementos.showSnackBar(R.string.campo_de_texto_vacio, R.drawable.ic_warning, R.color.colorPrin);
        }
    }



    /**
     * Spreads the payment over the listed transactions of the selected direction, in list order.
     * Each transaction smaller than the remainder is paid in full and subtracted; the first one at
     * least as large takes the rest and ends the loop. Example: paying 150 against amounts 100 and
     * 80 pays 100, then 50, leaving 30 on the second.
     */
    private void MetodoActualizarBaseDeDatos(float cantidad_a_pagar){
        Complementos complementos = new Complementos(getActivity());
        // Hides the soft keyboard before the writes start.
        complementos.MetodoOcultarTeclado();
        float cantidadAPagar = cantidad_a_pagar;
        boolean medeben;
        if (groupPagar.getCheckedRadioButtonId() == R.id.RBdebo)
            medeben = false;
        else
            medeben = true;
        // Solo se cierra la pantalla si el pago salda todo ese lado
        float totalLado = 0;
        for (ObjetoTransaccion objetoTransaccion : objetoTransaccionArrayList)
            if (objetoTransaccion.isMeDeben() == medeben) totalLado += Float.parseFloat(objetoTransaccion.getMonto());
        SALDADO = cantidadAPagar >= Math.round(totalLado * 100) / 100f;

        for (int i = 0; i < objetoTransaccionArrayList.size(); i++) {
            if (objetoTransaccionArrayList.get(i).isMeDeben() == medeben){
                if (Float.parseFloat(objetoTransaccionArrayList.get(i).getMonto()) >= cantidadAPagar){
                    MetodoPagoParte(objetoTransaccionArrayList.get(i).getId(),Float.parseFloat(objetoTransaccionArrayList.get(i).getMonto()),cantidadAPagar);
                    // Setting i to the size ends the loop once the remainder is used up.
                    i = objetoTransaccionArrayList.size();
                }else{
                    // The remainder is reduced first; the full amount of this transaction is then
                    // sent as paid.
                    cantidadAPagar = cantidadAPagar - Float.parseFloat(objetoTransaccionArrayList.get(i).getMonto());
                    MetodoPagoParte(objetoTransaccionArrayList.get(i).getId(),Float.parseFloat(objetoTransaccionArrayList.get(i).getMonto()),Float.parseFloat(objetoTransaccionArrayList.get(i).getMonto()));
                }
            }
        }
    }
    private Map<String, Object> saldoT;
    private Map<String, Object> saldoCuota;
    private boolean SALDADO;
    /**
     * Updates one transaction in Firestore: its new "Monto de dinero" is the document amount minus
     * cantidad_pagada. At zero or below it also gets a payment date and state PAGADO. It then adds
     * a payment record under "Pago en cuotas". Example: 80 - 50 stores "30.0".
     */
    private void MetodoPagoParte(String id, float DatoTotalDelDocumento, float cantidad_pagada){
        float total = 0;
        if (DatoTotalDelDocumento >= 0){
            // total can be at or below zero, which marks the transaction paid.
            total = Math.round((DatoTotalDelDocumento - cantidad_pagada) * 100) / 100f; //En centavos, sin residuos de float
            saldoT = new HashMap<>();
            saldoT.put("Monto de dinero", "" + total);
            if (total <= 0){
                saldoT.put("Fecha para el Pago", Complementos.getFecha());
                saldoT.put("Estado actual", "PAGADO");
            }
            // The stored string is parsed back, so saldoRestante equals total.
            float saldoRestante = Float.parseFloat(saldoT.get("Monto de dinero").toString());

            ((MainActivity)getActivity()).firestore.collection("Usuarios").document(((MainActivity) getActivity()).email).collection("Transacciones").document(id).update(saldoT);
            //CREAR COLLECTION
            saldoCuota = new HashMap<>();
            // The record keeps both the amount paid and the balance left after it.
            saldoCuota.put("Monto que pago","" + cantidad_pagada);
            saldoCuota.put("Es Pago", true);
            saldoCuota.put("Fecha del pago", Complementos.getFecha());
            saldoCuota.put("Monto de dinero","" + total);
            ((MainActivity)getActivity()).firestore.collection("Usuarios").document(((MainActivity) getActivity()).email).collection("Transacciones").document(id).collection("Pago en cuotas").document().set(saldoCuota).addOnSuccessListener(aVoid -> {
                //ACTUALIZAR RECYCLERVIEW
                recyclerView.getAdapter().notifyDataSetChanged();
                try{
                    cantidad_pagar.setText("");
                    // A balance of exactly zero writes the paid state again; when the payment
                    // settles the whole side it also closes this screen and shows a confirmation.
                    if (saldoRestante == 0){
                        //ESTO SIGNIFICA QUE YA HA PAGADO LA DEUDA
                        saldoT = new HashMap<>();
                        saldoT.put("Monto de dinero", "0");
                        saldoT.put("Fecha para el Pago", Complementos.getFecha());
                        saldoT.put("Estado actual", "PAGADO");
                        ((MainActivity)getActivity()).firestore.collection("Usuarios").document(((MainActivity) getActivity()).email).collection("Transacciones").document(id).update(saldoT);
                        if (SALDADO) {
                            getActivity().onBackPressed();
                            MainActivity.complementos.showSnackBar(R.string.deuda_pagada, R.drawable.ic_ok, R.color.colorPrin);
                        }
                    }
                    // Rebuilds the list from the activity's data after the write.
                    MostrarOperaciones();
                }catch (Exception e){
                    Log.d("TAGerror", "MetodoRegistrarPagoParte: " + e.getMessage());
                }
            }).addOnCompleteListener(task -> {

            });
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }



    /**
     * A LinearLayoutManager is needed for the RecyclerView to lay out rows; the click handlers do
     * nothing, and the long-click handler returns false.
     */
    private void ConstruirRecycler(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AdaptadorTransacciones adaptadorTransacciones = new AdaptadorTransacciones(objetoTransaccionArrayList, getActivity());

        //Metodos del adaptador
        adaptadorTransacciones.setOnclickListener(v -> {
        });
        adaptadorTransacciones.setOnLongclickListener(v -> false);

        recyclerView.setAdapter(adaptadorTransacciones);
    }
    /**
     * Refills the shared list with this person's PENDIENTE transactions, matched by name. If an
     * equal entry is already present, it is replaced instead of being added twice.
     */
    private void MostrarOperaciones(){
        if (objetoTransaccionArrayList == null)
            objetoTransaccionArrayList = new ArrayList<>();
        else
            objetoTransaccionArrayList.clear();

        for (ObjetoTransaccion objetoTransaccion : ((MainActivity)getActivity()).medebeDeboArrayList) {
            if (personaDeuda.getNombre().equals(objetoTransaccion.getNombre())) {
                if (objetoTransaccion.getEstado().equals("PENDIENTE")) {
                    if (!objetoTransaccionArrayList.contains(objetoTransaccion) ) {
                        objetoTransaccionArrayList.add(objetoTransaccion);
                    }else {
                        objetoTransaccionArrayList.set(objetoTransaccionArrayList.indexOf(objetoTransaccion), objetoTransaccion);
                    }
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        // Sorting is skipped for zero or one element.
        if (objetoTransaccionArrayList.size() > 1){
            MetodoOrdenamientoQuicksort(objetoTransaccionArrayList, objetoTransaccionArrayList.size());
        }
    }
}
