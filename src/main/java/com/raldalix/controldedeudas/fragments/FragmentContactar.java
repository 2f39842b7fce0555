/*
 * Lists the people from the host MainActivity's medebeDeboArrayList that have a phone number.
 * Tapping a row calls that number through complementos.MetodoLlamarTelefono, and a long press
 * copies the number to the clipboard. ConstruirRecycler creates the list and the adapter that
 * shares it, so it must run before MetodoCargarDatos fills the list. A banner ad is loaded into
 * the fragment's own layout.
 */
package com.raldalix.controldedeudas.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.AdaptadorIndividuos;
import com.raldalix.controldedeudas.utilidades.ObjetoPersonaDeuda;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccion;

import java.util.ArrayList;

public class FragmentContactar extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View vista;
    private ArrayList<ObjetoPersonaDeuda> personaDeudaArrayList;
    private RecyclerView recyclerView;


    public FragmentContactar() {
    }

    public static FragmentContactar newInstance(String param1, String param2) {
        FragmentContactar fragment = new FragmentContactar();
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

        vista = inflater.inflate(R.layout.fragment_contactar, container, false);
        recyclerView = vista.findViewById(R.id.RecyclerView);

        // This must come first: MetodoCargarDatos clears and fills personaDeudaArrayList, which
        // only exists once ConstruirRecycler has created it.
        ConstruirRecycler();

        MetodoCargarDatos();

        MainActivity.ads.PublicidadBanner(vista.findViewById(R.id.ad_view));

        return vista;
    }

    private void ConstruirRecycler() {
        personaDeudaArrayList = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps the same ArrayList instance, so later clear and add calls change what
        // it shows once it is notified.
        final AdaptadorIndividuos adaptadorIndividuos = new AdaptadorIndividuos(personaDeudaArrayList, getActivity(), false, true, false);

        adaptadorIndividuos.setOnclickListener(view -> {
            // getChildAdapterPosition turns the tapped row view into its index in
            // personaDeudaArrayList, which gives that person's number.
            MainActivity.complementos.MetodoLlamarTelefono(personaDeudaArrayList.get(recyclerView.getChildAdapterPosition(view)).getCelular(), "");
        });

        adaptadorIndividuos.setOnLongclickListener(view -> {
            try {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", personaDeudaArrayList.get(recyclerView.getChildAdapterPosition(view)).getCelular());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), getString(R.string.copiado), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                MainActivity.complementos.showSnackBar(R.string.algo_salio_mal, R.drawable.ic_warning, R.color.colorRed);
            }
            // Returning true consumes the long press, so the tap listener does not also start a
            // call.
            return true;
        });
        recyclerView.setAdapter(adaptadorIndividuos);
    }

    private void MetodoCargarDatos() {
        // Clearing first keeps repeated loads from adding the same people again.
        personaDeudaArrayList.clear();

        for (ObjetoTransaccion objetoTransaccion : ((MainActivity) getActivity()).medebeDeboArrayList) {
            ObjetoPersonaDeuda deuda = new ObjetoPersonaDeuda();
            deuda.setNombre(objetoTransaccion.getNombre());
            // The total is the amount of this one transaction; nothing here adds up the amounts
            // for a person.
            deuda.setTotal(objetoTransaccion.getMonto());
            deuda.setCelular(objetoTransaccion.getCelular());

            // Transactions with an empty phone number are skipped. Whether two entries count as
            // the same person depends on ObjetoPersonaDeuda's equals.
            if (!personaDeudaArrayList.contains(deuda) && !objetoTransaccion.getCelular().equals("")) {
                personaDeudaArrayList.add(deuda);
            }

            // The adapter is refreshed after every transaction, and any exception from the refresh
            // is ignored.
            try {
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

    }
}
