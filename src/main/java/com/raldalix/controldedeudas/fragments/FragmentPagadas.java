/*
 * Shows the paid-transactions screen as one row per person, with the summed initial amounts of
 * that person's paid transactions taken from MainActivity.pagadasArrayList. onCreateView inflates
 * the layout and writes MainActivity.TOTAL_PAGADAS into the header. It then toggles the
 * empty-state panel and builds the RecyclerView before filling its list. The adapter holds a
 * reference to personaPagadasArrayList, so MetodoCargarDatos edits that list in place and notifies
 * instead of handing over a new one. Tapping a row opens FragmentVerTransaccionesPersonas with
 * that person's paid transactions, matched by name.
 */
package com.raldalix.controldedeudas.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.AdaptadorIndividuos;
import com.raldalix.controldedeudas.utilidades.ObjetoPersonaDeuda;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccion;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FragmentPagadas extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Two decimal places with at least one integer digit, so 5 renders as "5.00" and 0.5 as
     * "0.50".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    private TextView tot;
    private View vista;
    private View sin_datos;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter built in ConstruirRecycler; it is created there, so
     * ConstruirRecycler must run before MetodoCargarDatos.
     */
    private ArrayList<ObjetoPersonaDeuda> personaPagadasArrayList;
    private FragmentVerTransaccionesPersonas verTransaccionesPersonas;

    public FragmentPagadas() {
    }

    public static FragmentPagadas newInstance(String param1, String param2) {
        FragmentPagadas fragment = new FragmentPagadas();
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
        vista = inflater.inflate(R.layout.fragment_pagadas, container, false);
        recyclerView = vista.findViewById(R.id.RecyclerView);
        tot = vista.findViewById(R.id.textTotal);
        // Requires the host to be MainActivity, since the cast throws ClassCastException
        // otherwise; MetodoSinDatos may overwrite this header text right after.
        tot.setText(getText(R.string.pagadas) + " " + getString(R.string.total) + " $" + decimalFormat.format(((MainActivity) getActivity()).TOTAL_PAGADAS));
        try {
            MetodoSinDatos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: the list and adapter must exist before MetodoCargarDatos clears and fills
        // the list.
        ConstruirRecycler();
        MetodoCargarDatos();
        return vista;
    }

    /**
     * Chooses between the empty-state panel and the list from TOTAL_PAGADAS alone: a total above 0
     * hides the panel, while 0 or below shows it. The panel texts are then set to the
     * paid-specific messages. Any exception is logged under "TAGerror" instead of propagating.
     */
    private void MetodoSinDatos() {
        sin_datos = vista.findViewById(R.id.sin_datosPrin);
        try {
            if (((MainActivity) getActivity()).TOTAL_PAGADAS > 0) {
                sin_datos.setVisibility(View.INVISIBLE);
                tot.setText(getActivity().getString(R.string.total_consigno_suma) + decimalFormat.format(((MainActivity) getActivity()).TOTAL_PAGADAS));
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                sin_datos.setVisibility(View.VISIBLE);
            }
            TextView textViewDeudas = sin_datos.findViewById(R.id.textViewDeudas);
            TextView textViewDeudasDescripcion = sin_datos.findViewById(R.id.textViewDeudasDescripcion);
            textViewDeudas.setText(getString(R.string.aun_no_existen_transacciones_pagadas));
            textViewDeudas.setTextColor(getResources().getColor(R.color.colorGreen));
            textViewDeudasDescripcion.setText(getString(R.string.sus_transacciones_pagadas_estaran_aqu_seguras_con_nosotros));
        } catch (Exception e) {
            Log.d("TAGerror", "MetodoSinDatos: " + e.getMessage());
        }
    }

    private void ConstruirRecycler() {
        personaPagadasArrayList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AdaptadorIndividuos adapter = new AdaptadorIndividuos(personaPagadasArrayList, getActivity(), false, false, true);
        // The tapped row's adapter position indexes personaPagadasArrayList, so the list and the
        // displayed rows must stay in the same order.
        adapter.setOnclickListener(v -> {
            verTransaccionesPersonas = new FragmentVerTransaccionesPersonas();
            verTransaccionesPersonas.setPagadas(true);
            verTransaccionesPersonas.setPersonaTransaciones(personaPagadasArrayList.get(recyclerView.getChildAdapterPosition(v)), false, MetodoObtenerTransacciones(personaPagadasArrayList.get(recyclerView.getChildAdapterPosition(v)).getNombre()));
            ((MainActivity) getActivity()).MostrarFragments(verTransaccionesPersonas, "FRAGMENT VER TRANSACCIONES PERSONA");
        });

        adapter.setOnLongclickListener(v -> {
            return false;
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Collects the paid transactions whose getNombre equals nombre exactly (case-sensitive) and
     * skips any already in the result by equals; an unmatched name yields an empty list.
     */
    private ArrayList<ObjetoTransaccion> MetodoObtenerTransacciones(String nombre) {
        ArrayList<ObjetoTransaccion> lista = new ArrayList<>();
        for (ObjetoTransaccion transaccion : ((MainActivity) getActivity()).pagadasArrayList) {
            if (transaccion.getNombre().equals(nombre)) {
                if (!lista.contains(transaccion)) {
                    lista.add(transaccion);
                }
            }
        }
        return lista;
    }

    /**
     * Groups paid transactions by person: each transaction becomes an ObjetoPersonaDeuda, and
     * contains and indexOf find an existing entry through that class's equals. For two
     * transactions of the same person with initial amounts "10" and "5.5", the first is added as
     * "10" and the second replaces it with 5.5 + 10 = 15.5, stored as "15.5".
     */
    private void MetodoCargarDatos() {
        // Cleared first so that a repeated call rebuilds from the current MainActivity list
        // instead of adding to old rows.
        personaPagadasArrayList.clear();
        for (ObjetoTransaccion transaccion : ((MainActivity) getActivity()).pagadasArrayList) {
            Log.d("TAGdebo", "MetodoMostrarDatos: DEBO " + ((MainActivity) getActivity()).pagadasArrayList.size() + " Persona " + personaPagadasArrayList.size());
            ObjetoPersonaDeuda deuda = new ObjetoPersonaDeuda();
            deuda.setNombre(transaccion.getNombre());
            deuda.setTotal(transaccion.getMonto_inicial());
            deuda.setCelular(transaccion.getCelular());
            if (!personaPagadasArrayList.contains(deuda)) {
                personaPagadasArrayList.add(deuda);
            } else {
                // Same person already listed: accumulate the amounts into one entry
                float total = Float.parseFloat(deuda.getTotal()) + Float.parseFloat(personaPagadasArrayList.get(personaPagadasArrayList.indexOf(deuda)).getTotal());
                // A float concatenated with "" gives Java's float text, so 15.5f becomes "15.5",
                // the form the next Float.parseFloat reads back.
                deuda.setTotal(total + "");
                // Swaps the previous entry at its index for the new object carrying the running
                // sum.
                personaPagadasArrayList.set(personaPagadasArrayList.indexOf(deuda), deuda);
            }
            // Redraws after every transaction; a failure here, such as a missing adapter, is
            // ignored silently.
            try {
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

}
