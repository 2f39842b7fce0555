/*
 * Shows one side of the user's debts: when isME_DEBEN is true, money others owe the user,
 * otherwise money the user owes. It reads the running totals and the shared transaction list held
 * by MainActivity, and it must be hosted by MainActivity or the casts fail. onCreateView first
 * sets up the empty-state panel, then builds the RecyclerView with its adapter, then fills the
 * adapter's list with one row per person. Tapping a row opens that person's transactions, and the
 * floating button opens the creation screen, both in the same mode.
 */
package com.raldalix.controldedeudas.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.AdaptadorIndividuos;
import com.raldalix.controldedeudas.utilidades.ObjetoPersonaDeuda;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccion;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FragmentDeboMeDeben extends Fragment {
    /**
     * Always prints two decimals with at least one integer digit, so 1234.5 becomes "1234.50" and
     * 0.5 becomes "0.50".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    /**
     * los datos que se van a mostrar en los recyclers
     */
    private ArrayList<ObjetoPersonaDeuda> personaDeudaArrayList;
    private View vista;
    private RecyclerView recyclerView;
    private TextView tot;
    private FloatingActionButton fab;
    private FragmentVerTransaccionesPersonas verTransaccionesPersonas;
    private View sin_datos;

    /**
     * Selects the side shown: transactions are kept only when their isMeDeben() equals this flag.
     */
    public boolean isME_DEBEN;

    public FragmentDeboMeDeben() {
        // Required empty public constructor
    }


    /**
     * Storing the flag in the arguments lets onCreate restore it when the system rebuilds the
     * fragment through the empty constructor.
     */
    public FragmentDeboMeDeben(boolean isME_DEBEN) {
        this.isME_DEBEN = isME_DEBEN;
        Bundle args = new Bundle(); //Los argumentos se conservan si el sistema recrea el fragment
        args.putBoolean("ME DEBEN", isME_DEBEN);
        setArguments(args);
    }


    /**
     * Fragments built here carry no "ME DEBEN" key, so onCreate leaves isME_DEBEN at its default
     * of false.
     */
    public static FragmentDeboMeDeben newInstance(String param1, String param2) {
        FragmentDeboMeDeben fragment = new FragmentDeboMeDeben();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // Falls back to the current field value when the key is absent, as with instances from
            // newInstance.
            isME_DEBEN = getArguments().getBoolean("ME DEBEN", isME_DEBEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_debo_me_deben, container, false);
        recyclerView = vista.findViewById(R.id.RecyclerView);
        fab = vista.findViewById(R.id.fab);
        tot = vista.findViewById(R.id.textTotal);
        // tot must already be found here, because MetodoSinDatos writes the total into it.
        try {
            MetodoSinDatos();
        } catch (Exception error) {
            error.printStackTrace();
        }
        fab.setOnClickListener(v -> {
            FragmentCrearTransaccion fragment = new FragmentCrearTransaccion(isME_DEBEN);
            ((MainActivity) getActivity()).MostrarFragments(fragment, "FRAGMENT CREAR TRANSACCIONES");
        });
        // The adapter must exist before MetodoCargarDatos, which fills the list the adapter wraps
        // and asks it to refresh.
        ConstruirRecycler();
        try {
            MetodoCargarDatos();
        } catch (Exception error) {
            // Any exception while loading leaves this screen through the activity's back action
            // instead of showing a partial list.
            getActivity().onBackPressed();
        }
        return vista;
    }

    /**
     * Shows the empty-state panel, with wording and colour for the current side, only when the
     * matching total in MainActivity is zero or less; otherwise it hides the panel and shows the
     * total.
     */
    private void MetodoSinDatos() {
        sin_datos = vista.findViewById(R.id.sin_datosPrin);
        try {
            TextView textViewDeudas = sin_datos.findViewById(R.id.textViewDeudas);
            TextView textViewDeudasDescripcion = sin_datos.findViewById(R.id.textViewDeudasDescripcion);

            if (isME_DEBEN) {
                if (((MainActivity) getActivity()).TOTAL_ME_DEBE > 0) {
                    // INVISIBLE hides the panel but keeps its space in the layout, unlike GONE.
                    sin_datos.setVisibility(View.INVISIBLE);
                    tot.setText(getActivity().getString(R.string.total_consigno_suma) + decimalFormat.format(((MainActivity) getActivity()).TOTAL_ME_DEBE));
                } else {
                    textViewDeudas.setText(getString(R.string.no_existen_deudas));
                    textViewDeudas.setTextColor(getResources().getColor(R.color.colorGreen));
                    textViewDeudasDescripcion.setText(getString(R.string.sus_prestamos_estaran_aqu_seguros_con_nosotros));
                    sin_datos.setVisibility(View.VISIBLE);
                }
            } else {
                if (((MainActivity) getActivity()).TOTAL_DEBO > 0) {
                    sin_datos.setVisibility(View.INVISIBLE);
                    tot.setText(getActivity().getString(R.string.total_consigno_suma) + decimalFormat.format(((MainActivity) getActivity()).TOTAL_DEBO));
                } else {
                    textViewDeudas.setTextColor(getResources().getColor(R.color.colorRed));
                    textViewDeudas.setText(getString(R.string.no_existen_deudas));
                    textViewDeudasDescripcion.setText(getString(R.string.sus_deudas_estaran_aqu_seguras_con_nosotros));
                    sin_datos.setVisibility(View.VISIBLE);
                }
            }
            if (recyclerView != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception error) {
            Log.d("TAGerror", "MetodoSinDatos: " + error.getMessage());
        }
    }

    /**
     * Construye el recycler para mostrarlo en la ventana principal
     */
    private void ConstruirRecycler() {
        // This is the instance the adapter holds, so MetodoCargarDatos clears and refills it
        // rather than replacing it.
        personaDeudaArrayList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        AdaptadorIndividuos adaptador = new AdaptadorIndividuos(personaDeudaArrayList, getActivity(), isME_DEBEN, false, false);
        adaptador.setRecyclerView(recyclerView);
        adaptador.setOnclickListener(v -> {
            verTransaccionesPersonas = new FragmentVerTransaccionesPersonas();
            // The row's position comes from the clicked view, and that person's name selects the
            // transactions handed to the detail fragment.
            verTransaccionesPersonas.setPersonaTransaciones(personaDeudaArrayList.get(recyclerView.getChildAdapterPosition(v)), isME_DEBEN, MetodoObtenerTransacciones(personaDeudaArrayList.get(recyclerView.getChildAdapterPosition(v)).getNombre()));
            ((MainActivity) getActivity()).MostrarFragments(verTransaccionesPersonas, "FRAGMENT VER TRANSACCIONES PERSONA");
        });
        adaptador.setOnLongclickListener(v -> {
            // Returning false leaves the long press unconsumed, so it has no effect here.
            return false;
        });
        recyclerView.setAdapter(adaptador);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down (dy > 0) hides the button and scrolling up shows it; dy of 0
                // leaves it as it is.
                if (dy > 0) {
                    fab.hide();
                } else if (dy < 0) {
                    fab.show();
                }
            }
        });
    }

    /**
     * obtiene todas las transacciones por el nombre ingresado
     *
     * @param nombre nombre ingresado
     */
    private ArrayList<ObjetoTransaccion> MetodoObtenerTransacciones(String nombre) {
        // Builds a new list of the transactions on the current side whose name matches exactly.
        ArrayList<ObjetoTransaccion> transacciones = new ArrayList<>();
        for (ObjetoTransaccion transaccion : ((MainActivity) getActivity()).medebeDeboArrayList) {
            if (transaccion.isMeDeben() == isME_DEBEN) {
                // contains compares with ObjetoTransaccion.equals, so a transaction equal to one
                // already added is skipped.
                if (transaccion.getNombre().equals(nombre) && !transacciones.contains(transaccion)) {
                    transacciones.add(transaccion);
                }
            }
        }
        return transacciones;
    }

    /**
     * Carga los datos en el reciclerViewPrincipal con el arraylist
     */
    private void MetodoCargarDatos() {
        // Clearing first keeps a second load from adding the same people again.
        personaDeudaArrayList.clear();
        if (isME_DEBEN) {
            // This header replaces the text MetodoSinDatos may have set, now prefixed by the side
            // label and "$".
            tot.setText(getText(R.string.me_deben) + " " + getString(R.string.total) + " $" + decimalFormat.format(((MainActivity) getActivity()).TOTAL_ME_DEBE));
        } else {
            tot.setText(getText(R.string.yo_debo) + " " + getString(R.string.total) + " $" + decimalFormat.format(((MainActivity) getActivity()).TOTAL_DEBO));
        }

        // Each transaction becomes a one-person entry and is then merged by person.
        for (ObjetoTransaccion transaccion : ((MainActivity) getActivity()).medebeDeboArrayList) {
            ObjetoPersonaDeuda deuda = new ObjetoPersonaDeuda();
            deuda.setNombre(transaccion.getNombre());
            deuda.setTotal(transaccion.getMonto());
            deuda.setCelular(transaccion.getCelular());
            if (transaccion.isMeDeben() == isME_DEBEN) {
                // contains and indexOf use ObjetoPersonaDeuda.equals to find an existing entry for
                // the same person.
                if (!personaDeudaArrayList.contains(deuda)) {
                    personaDeudaArrayList.add(deuda);
                } else {
                    //sumar al objeto ya existente
                    Float total = (Float.parseFloat(deuda.getTotal()) + Float.parseFloat(personaDeudaArrayList.get(personaDeudaArrayList.indexOf(deuda)).getTotal()));
                    // The sum is stored back as text, so amounts "10.5" and "4.5" merge into
                    // "15.0", replacing the earlier entry at its index.
                    deuda.setTotal(total + "");
                    personaDeudaArrayList.set(personaDeudaArrayList.indexOf(deuda), deuda);
                }
                try {
                    // The adapter is refreshed after each matching transaction, and any failure
                    // while refreshing is ignored.
                    recyclerView.getAdapter().notifyDataSetChanged();
                } catch (Exception error) {

                }
            }
        }

    }
}
