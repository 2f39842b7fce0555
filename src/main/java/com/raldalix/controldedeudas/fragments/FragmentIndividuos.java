/*
 * Shows the user's debts grouped by person: it copies the activity's transaction list into a
 * shared static list, totals each person's amounts into per-person entries, and shows them in a
 * RecyclerView with a grand total and an empty-state panel. onCreateView clears both static lists,
 * builds the adapter, and then runs MostrarOperaciones; onResume runs it again so new transactions
 * are merged in. Tapping a row opens that person's detail fragment, and a long press opens a
 * bottom sheet that can be shared through WhatsApp.
 */
package com.raldalix.controldedeudas.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.AdaptadorTransaccionesIndividuos;
import com.raldalix.controldedeudas.utilidades.ObjetoPersonaDeuda;
import com.raldalix.controldedeudas.utilidades.ObjetoTransaccion;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FragmentIndividuos extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it is shared by every instance of this fragment; it is cleared in onCreateView
     * and is the same list the adapter displays, so it must be changed in place and never
     * reassigned.
     */
    private static ArrayList<ObjetoPersonaDeuda> objetoPersonaDeudaArrayList;
    private ObjetoPersonaDeuda objetoPersonaDeuda;
    private String mParam1;
    private String mParam2;
    private View vista;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    /**
     * Static working copy of the activity's transactions; duplicates are skipped using equals, so
     * a transaction that is already present is not added twice.
     */
    private static ArrayList<ObjetoTransaccion> transaccionesArrayList;
    /**
     * Always shows two decimals, e.g. 5 becomes "5.00" and 0.5 becomes "0.50".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    private TextView tot;
    private View sin_datos;
    /**
     * Grand balance across all persons; positive means the others owe the user overall.
     */
    private float TOTAL = 0;
    private float total_persona = 0;
    private float total_persona_debo = 0;
    private float total_persona_me_debe = 0;
    /**
     * Debounce flag for row taps; it is false for two seconds after a tap so a double tap cannot
     * open two detail fragments.
     */
    private Boolean Click = true;

    public FragmentIndividuos() {

    }

    public static FragmentIndividuos newInstance(String param1, String param2) {
        FragmentIndividuos fragment = new FragmentIndividuos();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Merges any transactions added since the view was built, then redraws the list;
            // errors such as a null adapter are only logged.
            MostrarOperaciones();
            recyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("TAGerror", "onResume: " + e.getMessage());
        }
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
    public void onViewStateRestored(Bundle savedInstanceState) {
        try {
            // A null static list throws here and is logged rather than crashing the restore.
            if (objetoPersonaDeudaArrayList.size() > 1) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.d("TAGerror", "onViewStateRestored: " + e.getMessage());
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = inflater.inflate(R.layout.fragment_individuos, container, false);
        // The lists are static and outlive the view, so they are emptied here before they are
        // filled again from the activity.
        if (objetoPersonaDeudaArrayList == null) {
            objetoPersonaDeudaArrayList = new ArrayList<>();
        } else {
            objetoPersonaDeudaArrayList.clear();
        }
        recyclerView = vista.findViewById(R.id.RecyclerView);


        tot = vista.findViewById(R.id.textTotal);
        // The empty-state panel starts visible; MostrarOperaciones hides it once transactions
        // exist.
        MetodoSinDatos();
        fab = vista.findViewById(R.id.fab);
        fab.setOnClickListener(view -> ((MainActivity) getActivity()).MostrarFragments(new FragmentCrearTransaccion(true),"FRAGMENT CREAR TRANSACCIONES"));
        if (transaccionesArrayList == null) {
            transaccionesArrayList = new ArrayList<>();
        } else {
            transaccionesArrayList.clear();
        }
        // Must run before MostrarOperaciones, which calls notifyDataSetChanged on this adapter.
        ConstruirRecycler();
        try {
            MostrarOperaciones();
        } catch (Exception e) {
            Log.d("TAGerror", "onCreateView: " + e.getMessage());
        }
        MainActivity.ads.PublicidadBanner(vista.findViewById(R.id.ad_view));
        return vista;
    }

    /**
     * Fills the empty-state panel with the text for having no persons yet.
     */
    private void MetodoSinDatos() {
        sin_datos = vista.findViewById(R.id.sin_datosPrin);
        sin_datos.setVisibility(View.VISIBLE);
        TextView textViewDeudas = sin_datos.findViewById(R.id.textViewDeudas);
        TextView textViewDeudasDescripcion = sin_datos.findViewById(R.id.textViewDeudasDescripcion);
        textViewDeudas.setText(getString(R.string.no_existen_individus));
        textViewDeudas.setTextColor(getResources().getColor(R.color.colorBlue));
        textViewDeudasDescripcion.setText(getString(R.string.aqu_se_mostrara_un_total_de_saldos_de_cada_individuo));
    }

    private void MostrarOperaciones() {
        try {
            // Reads the activity's list directly, so the fragment must be attached to
            // MainActivity; any failure, including a non-numeric amount in the totals, lands in
            // the catch and navigates back.
            for (ObjetoTransaccion objetoTransaccion : ((MainActivity) getActivity()).medebeDeboArrayList) {
                if (!transaccionesArrayList.contains(objetoTransaccion)) {
                    transaccionesArrayList.add(objetoTransaccion);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            MetodoSumarTotalesPersonas();
            if (transaccionesArrayList.size() == 0) {
                sin_datos.setVisibility(View.VISIBLE);
            } else {
                sin_datos.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Log.d("TAGerror", "MostrarOperaciones: " + e.getMessage());
            // Leaves the screen instead of showing partly computed totals.
            this.getActivity().onBackPressed();
        }
    }

    private void MetodoSumarTotalCuentas() {
        TOTAL = 0;
        for (ObjetoPersonaDeuda persona : objetoPersonaDeudaArrayList) {
            // Totals are stored as strings, so a non-numeric total throws NumberFormatException to
            // the caller.
            TOTAL = TOTAL + Float.parseFloat(persona.getTotal());
        }
        try {
            // A negative balance is shown with the minus-labelled string and its absolute value,
            // e.g. totals 70 and -120 give TOTAL -50, shown as that string plus "50.00".
            if (TOTAL < 0) {
                tot.setText(getString(R.string.total_consigno_resta) + decimalFormat.format(TOTAL * (-1)));
            } else {
                tot.setText(getString(R.string.total_consigno_suma) + decimalFormat.format(TOTAL));
            }
        } catch (Exception e) {
            Log.d("TAGerror", "MostrarOperaciones: " + e.getMessage());
        }
        // A zero balance clears the label, so nothing is shown rather than "0.00".
        if (TOTAL == 0) {
            tot.setText("");
        }
    }

    /**
     * For every transaction it scans the whole list again and totals every transaction with the
     * same name, so the work grows with the square of the list size and a name with several
     * transactions is recomputed once per transaction. Example: Ana with 100 owed to the user and
     * 30 owed by the user gives me_debe 100, debo 30, total 70.
     */
    private void MetodoSumarTotalesPersonas() {
        if (transaccionesArrayList != null && transaccionesArrayList.size() > 0) {
            for (ObjetoTransaccion transaccion : transaccionesArrayList) {
                objetoPersonaDeuda = new ObjetoPersonaDeuda();
                total_persona_debo = 0;
                total_persona_me_debe = 0;
                total_persona = 0;
                for (ObjetoTransaccion otraTransaccion : transaccionesArrayList) {
                    // Names are matched exactly with equals, so differences in case or spacing
                    // create separate persons.
                    if (otraTransaccion.getNombre().equals(transaccion.getNombre())) {
                        if (otraTransaccion.isMeDeben()) {
                            total_persona_me_debe = total_persona_me_debe + (Float.parseFloat(otraTransaccion.getMonto()));
                        } else {
                            total_persona_debo = total_persona_debo + (Float.parseFloat(otraTransaccion.getMonto()));
                        }
                    }
                    // These setters run on every inner iteration, but only the values after the
                    // last iteration remain, and those are the full totals for this name.
                    total_persona = total_persona_me_debe - total_persona_debo;
                    objetoPersonaDeuda.setNombre(transaccion.getNombre());
                    objetoPersonaDeuda.setDeuda_el(total_persona_me_debe + "");
                    objetoPersonaDeuda.setDeuda_mia(total_persona_debo + "");
                    objetoPersonaDeuda.setTotal(total_persona + "");
                    // The phone number is taken from the outer transaction, so with mixed numbers
                    // for one name the one kept depends on which transaction was processed last.
                    objetoPersonaDeuda.setCelular(transaccion.getCelular() + "");
                }
                // Whether an existing person is found depends on ObjetoPersonaDeuda's equality;
                // when one is found it is replaced by the newly computed entry, otherwise the new
                // entry is appended.
                if (!objetoPersonaDeudaArrayList.contains(objetoPersonaDeuda)) {
                    objetoPersonaDeudaArrayList.add(objetoPersonaDeuda);
                } else { // si ya existe el individuo entonces lo actualizamos
                    int indice = objetoPersonaDeudaArrayList.indexOf(objetoPersonaDeuda); //la lista no siempre queda en orden por nombre
                    if (indice != -1) {
                        objetoPersonaDeudaArrayList.set(indice, objetoPersonaDeuda);
                        Log.d("TAG1", "MetodoSumarTotalesPersonas: " + indice);
                    } else {
                        Log.d("TAG1", "MetodoSumarTotalesPersonas: " + indice);

                    }
                }
            }
            // The grand total is recomputed only when there is at least one transaction; with
            // none, the previous label text stays.
            MetodoSumarTotalCuentas();
        }

    }

    private void ConstruirRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AdaptadorTransaccionesIndividuos adaptadorTransaccionesIndividuos = new AdaptadorTransaccionesIndividuos(objetoPersonaDeudaArrayList, getActivity(), recyclerView);
        adaptadorTransaccionesIndividuos.setOnclickListener(view -> {
            if (Click) {
                // The adapter position maps straight into the static list because the adapter was
                // built on that same list.
                ObjetoPersonaDeuda objetoPersonaDeuda = objetoPersonaDeudaArrayList.get(recyclerView.getChildAdapterPosition(view));

                ((MainActivity) getActivity()).MostrarFragments(new FragmentIndividuosParte(objetoPersonaDeuda),"FRAGMENT INDIVIDUOS PARTE");
                Click = false;
                try {
                    // Re-enables taps after 2000 ms; the per-second ticks are unused.
                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            Click = true;
                        }

                    }.start();
                } catch (Exception e) {
                    Log.d("TAGerror", "PublicidadActivity: " + e.getMessage());
                }

            }
        });
        adaptadorTransaccionesIndividuos.setOnLongclickListener(view -> {
            MetodoShetBottom(view);
            return true;
        });
        recyclerView.setAdapter(adaptadorTransaccionesIndividuos);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Hides the add button while scrolling down and shows it again on scroll up; dy of
                // 0 changes nothing.
                if (dy > 0) {
                    // Scroll Down
                    fab.hide();
                } else if (dy < 0) {
                    // Scroll Up
                    fab.show();
                }
            }
        });
    }

    /**
     * Builds a receipt-style sheet for the long-pressed person, showing today's date, the balance
     * and the phone number, with a button that sends the receipt layout through WhatsApp.
     */
    private void MetodoShetBottom(View view) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomShet);
        View sheetView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_individuos, vista.findViewById(R.id.linear1));
        final TextView deudor, acreedor, fecha, monto, estado, celular;
        deudor = sheetView.findViewById(R.id.item_deudor);
        acreedor = sheetView.findViewById(R.id.item_acreedor);
        fecha = sheetView.findViewById(R.id.item_fecha);
        monto = sheetView.findViewById(R.id.item_monto);
        estado = sheetView.findViewById(R.id.item_estado);
        celular = sheetView.findViewById(R.id.item_celular);
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        fecha.setText(DateFormat.format("dd/MM/yyyy", calendar));
        // The sign of the stored total decides who is the debtor: positive means the person owes
        // the user.
        float saldo = Float.parseFloat(objetoPersonaDeudaArrayList.get(recyclerView.getChildAdapterPosition(view)).getTotal());
        if (saldo > 0) {
            deudor.setText(objetoPersonaDeudaArrayList.get(recyclerView.getChildAdapterPosition(view)).getNombre());
            acreedor.setText(((MainActivity) getActivity()).nombre);
            monto.setText("$" + decimalFormat.format(saldo));
        } else {
            acreedor.setText(objetoPersonaDeudaArrayList.get(recyclerView.getChildAdapterPosition(view)).getNombre());
            deudor.setText(((MainActivity) getActivity()).nombre);
            monto.setText("$" + decimalFormat.format(saldo * (-1)));
        }
        celular.setText(objetoPersonaDeudaArrayList.get(recyclerView.getChildAdapterPosition(view)).getCelular());
        sheetView.findViewById(R.id.Bpagar).setOnClickListener(v -> {

            // Only the captura layout is passed to be shared, not the whole sheet.
            LinearLayout linearLayout = sheetView.findViewById(R.id.captura);
            ((MainActivity) getActivity()).sendToWhatsApp(linearLayout);
            mBottomSheetDialog.dismiss();
        });
        // The content must be set before show(), and the height and expansion are adjusted after
        // the dialog is shown.
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        //set max height and forced full height view
        MainActivity.complementos.setupFullHeight(mBottomSheetDialog);
        //avoid bottom state shrink back
        mBottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }


}
