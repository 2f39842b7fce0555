/*
 * Shows the user's savings plans in a RecyclerView, with a progress bar and a "Total" line, and
 * lets the user create a plan, add a deposit to one (tap) or delete one (long press) in Firestore
 * under Usuarios/{email}/Planes Ahorro. The fragment keeps no data of its own: the list, the
 * totals, the Firestore instance, the email and the static helpers all live on the hosting
 * MainActivity, so it only works inside that activity. onCreateView wires the views, refreshes the
 * totals, hands the RecyclerView to the activity and then builds the adapter over the activity's
 * shared list. After each Firestore write, MetodoUpdate and notifyDataSetChanged redraw the
 * screen, and the activity's loading overlay is shown before the write and hidden in its
 * callbacks.
 */
package com.raldalix.controldedeudas.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.AdaptadorAhorros;
import com.raldalix.controldedeudas.utilidades.Complementos;
import com.raldalix.controldedeudas.utilidades.ObjetoAhorro;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.joson.progress.view.horizontal.HorizontalProgressView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FragmentAhorros extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Always two decimals and at least one integer digit, using the default locale's separator:
     * 1234.5 gives "1234.50" and 0.5 gives "0.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    private String mParam1;
    private String mParam2;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private View sin_datos;
    private View vista;
    /**
     * Assigned in onCreateView, and MetodoUpdate uses it with no null check, so MetodoUpdate may
     * only run after the view exists.
     */
    public HorizontalProgressView horizontalProgressView;


    public FragmentAhorros() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle so that onCreate can read them back, including
     * when the system recreates the fragment.
     */
    public static FragmentAhorros newInstance(String param1, String param2) {
        FragmentAhorros fragment = new FragmentAhorros();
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
        vista = inflater.inflate(R.layout.fragment_ahorros, container,false);
        fab = vista.findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            BottomSheetAgregarAhorro();
        });

        // The cast fails with ClassCastException if the host is any other activity, and every
        // later cast in this class makes the same assumption.
        MainActivity mainActivity = (MainActivity) getActivity();

        mainActivity.ads.setBanner(getActivity().findViewById(R.id.ad_view));

        recyclerView = vista.findViewById(R.id.RecyclerView);
        horizontalProgressView = vista.findViewById(R.id.horizontalProgress2_item);
        // Runs before ConstruirRecycler, when the RecyclerView has no adapter yet, so the refresh
        // at the end of MetodoSinDatos ends in its catch and is only logged; the empty-state
        // visibility set before it still applies.
        MetodoUpdate();
        ((MainActivity) getActivity()).MostrarOperacionesAhorros(recyclerView);

        // Builds the adapter directly over the activity's ahorroArrayList, so later changes to
        // that list show up after notifyDataSetChanged without a new adapter.
        ConstruirRecycler();
        MainActivity.ads.PublicidadBanner(vista.findViewById(R.id.ad_view));

        // This second call runs once the adapter exists, so this time its notifyDataSetChanged
        // reaches the list.
        try {
            MetodoSinDatos();

        }catch (Exception e){
            e.printStackTrace();
        }
        return vista;
    }

    private void ConstruirRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final AdaptadorAhorros adaptadorOperaciones = new AdaptadorAhorros(((MainActivity) getActivity()).ahorroArrayList, getActivity());
        // Turns the tapped row into its adapter position and reads the same index from
        // ahorroArrayList, which relies on the adapter and the list keeping the same order.
        adaptadorOperaciones.setOnclickListener(view -> BottomSheetAgregarDeposito(((MainActivity) getActivity()).ahorroArrayList.get(recyclerView.getChildAdapterPosition(view))));

        // A long press asks for confirmation and deletes that plan; returning true consumes the
        // long press, so the tap that opens a deposit does not follow it.
        adaptadorOperaciones.setOnLongclickListener(view -> {
            MetodoBorrar(((MainActivity) getActivity()).ahorroArrayList.get(recyclerView.getChildAdapterPosition(view)));
            return true;
        });

        recyclerView.setAdapter(adaptadorOperaciones);

        // Hides the add button while the user scrolls toward the end of the list (dy > 0) and
        // shows it again when scrolling back (dy < 0); dy == 0 leaves it as it is.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0){
                    fab.hide();
                }else if (dy < 0){
                    fab.show();
                }
            }
        });
    }

    /**
     * The empty-state panel is tested against TOTAL_ESPERADO, not the list size, so plans whose
     * expected amounts add up to 0 or less still show the "no savings" message.
     */
    private void MetodoSinDatos() {
        sin_datos = vista.findViewById(R.id.sin_datosPrin);
        try {
            TextView title = sin_datos.findViewById(R.id.textViewDeudas);
            TextView description = sin_datos.findViewById(R.id.textViewDeudasDescripcion);

                if (((MainActivity) getActivity()).TOTAL_ESPERADO > 0) {
                    sin_datos.setVisibility(View.INVISIBLE);
                } else {
                    title.setText(getString(R.string.no_existen_ahorros));
                    title.setTextColor(getResources().getColor(R.color.colorPrin));
                    description.setText(getString(R.string.sus_ahorros_estaran_aqu_seguros_con_nosotros));
                    sin_datos.setVisibility(View.VISIBLE);

                }
            if (recyclerView != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }catch (Exception e){
            Log.d("TAGerror", "MetodoSinDatos: " + e.getMessage());
        }
    }


    /**
     * Confirms with a non-cancelable dialog, so it can only be closed with Si or No, then deletes
     * the Firestore document whose id is ahorro.getId().
     */
    private void MetodoBorrar(final ObjetoAhorro ahorro) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle(getString(R.string.borrar_transaccion));

        alert.setMessage(getString(R.string.seguro_de_borrar_transaccion));
        alert.setPositiveButton(getString(R.string.si), (dialog, which) -> {
            ((MainActivity) getActivity()).firestore.collection("Usuarios")
                    .document(((MainActivity) getActivity()).email)
                    .collection("Planes Ahorro")
                    .document(ahorro.getId())
                    .delete()
                    .addOnSuccessListener(unused -> {
                // Runs when the delete succeeded; the object is then removed from the shared list
                // by equality and the totals and list are redrawn.
                try {
                    ((MainActivity) getActivity()).ahorroArrayList.remove(ahorro);
                    MetodoUpdate();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    MainActivity.complementos.showSnackBar(R.string.transaccion_eliminada_base,
                            R.drawable.ic_ok, R.color.colorPrin);

                }catch (Exception e){
                    Log.d("TAGerror", "MetodoBorrar: " + e.getMessage());
                }
            });
            // Runs right away, before the delete finishes, so at this point the list is still
            // unchanged.
            recyclerView.getAdapter().notifyDataSetChanged();

        });
        alert.setNegativeButton(getString(R.string.no), (dialog, which) -> {
            dialog.dismiss();
        });
        alert.setCancelable(false).create().show();
    }

    /**
     * Opens a fully expanded bottom sheet that asks for a name and an amount and creates a new
     * plan from them.
     */
    public void BottomSheetAgregarAhorro(){
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomShet);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.bottom_sheet_add_ahorro,
                vista.findViewById(R.id.linear1)
        );
        Button agregar = view.findViewById(R.id.BAceptar);
        TextInputEditText nombre = view.findViewById(R.id.TInombre);
        TextInputEditText monto = view.findViewById(R.id.TImonto);

        agregar.setOnClickListener(v -> {
            // Both fields must be non-empty before trimming, so an entry of only spaces passes and
            // is saved as an empty string; an amount that is not a number is not saved.
            if (nombre.getText().toString().length() > 0 && monto.getText().toString().length() > 0) {
                try {
                    Float.parseFloat(monto.getText().toString().trim());
                    RegistrarEnLaBaseDeDatos(nombre.getText().toString().trim() , monto.getText().toString().trim());
                } catch (NumberFormatException e) {
                    MainActivity.complementos.showSnackBar(R.string.cantidad_ingresada_incorrecta, R.drawable.ic_warning, R.color.colorRed);
                }
            }
            // Closes the sheet in every case, so an incomplete entry is dropped without a message.
            bottomSheetDialog.dismiss();

        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        bottomSheetDialog.show();
        // Runs after show(), once the dialog has its window; the expanded state below then opens
        // the sheet at full height instead of its peek height.
        MainActivity.complementos.setupFullHeight(bottomSheetDialog);

        BottomSheetBehavior behavior = bottomSheetDialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);


    }
    /**
     * The new balance is the plan's stored amount plus the typed deposit, both parsed as float:
     * "150.5" plus "49.5" gives 200.0f, sent as the string "200.0".
     */
    public void BottomSheetAgregarDeposito(ObjetoAhorro ahorro){
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomShet);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.bottom_sheet_deposito_ahorro,
                vista.findViewById(R.id.linear1)
        );
        Button agregar = view.findViewById(R.id.BAceptar);
        TextInputEditText monto = view.findViewById(R.id.TImonto);

        agregar.setOnClickListener(v -> {
            if (monto.getText().toString().length() > 0 ) {
                try {
                    float montoFloat = Float.parseFloat(ahorro.getMonto().trim()) + Float.parseFloat(monto.getText().toString().trim());
                    ActualizarEnLaBaseDeDatos(ahorro.getId() , montoFloat+"");
                } catch (NumberFormatException e) {
                    MainActivity.complementos.showSnackBar(R.string.cantidad_ingresada_incorrecta, R.drawable.ic_warning, R.color.colorRed);
                }
            }
            bottomSheetDialog.dismiss();

        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
        MainActivity.complementos.setupFullHeight(bottomSheetDialog);

        BottomSheetBehavior behavior = bottomSheetDialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);


    }


    /**
     * Overwrites only the "Monto de dinero" field of an existing document. The local list is not
     * edited here, so what is drawn afterwards is whatever MetodoUpdate reads from MainActivity.
     */
    private void ActualizarEnLaBaseDeDatos(String id, String monto) {
        MainActivity.complementos.PantallaDeCarga(true);
        Map<String, Object> map = new HashMap<>();
        map.put("Monto de dinero", monto);


        ((MainActivity) getActivity()).firestore.collection("Usuarios")
                .document(((MainActivity) getActivity()).email)
                .collection("Planes Ahorro")
                .document(id).update(map)
                .addOnSuccessListener( unused -> {
                    if (!isAdded()) return; //Ya se salio de la pantalla
                    MetodoUpdate();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    MainActivity.complementos.PantallaDeCarga(false);
                })
                .addOnCompleteListener(task -> {
                    // The complete listener fires after both success and failure, so the overlay
                    // is hidden on every path even if another callback throws.
                    MainActivity.complementos.PantallaDeCarga(false);
                })
                .addOnFailureListener(e -> {
                    recyclerView.getAdapter().notifyDataSetChanged();
                    MainActivity.complementos.PantallaDeCarga(false);

                    MainActivity.complementos.showSnackBar(R.string.error_registrar_transaccion,
                            R.drawable.ic_warning, R.color.colorRed);
                });
    }

    private void RegistrarEnLaBaseDeDatos(String nombre, String montoInicial) {
        MainActivity.complementos.PantallaDeCarga(true);


        Map<String, Object> map = new HashMap<>();
        map.put("Estado actual", "PENDIENTE");
        map.put("Nombre", nombre);
        map.put("Monto de dinero", "0");
        map.put("Monto Inicial", montoInicial);
        map.put("Fecha Inicio", Complementos.getFecha());

        ((MainActivity) getActivity()).firestore.collection("Usuarios")
                .document(((MainActivity) getActivity()).email)
                .collection("Planes Ahorro")
                .document()
                .set(map)
                .addOnSuccessListener( unused -> {
                    if (!isAdded()) return; //Ya se salio de la pantalla
                    recyclerView.getAdapter().notifyDataSetChanged();
                    MainActivity.complementos.PantallaDeCarga(false);
                    MetodoUpdate();
                    MetodoSinDatos();
                })
                .addOnCompleteListener(task -> {
                    MainActivity.complementos.PantallaDeCarga(false);
                })
                .addOnFailureListener(error -> {
                    recyclerView.getAdapter().notifyDataSetChanged();
                    MainActivity.complementos.PantallaDeCarga(false);

                    MainActivity.complementos.showSnackBar(R.string.error_registrar_transaccion,
                            R.drawable.ic_warning, R.color.colorRed);
                });

        try {
            // Hides the loading overlay after four seconds even if none of the write callbacks has
            // run yet; onTick does nothing, so the one-second interval has no visible effect.
            new CountDownTimer(4000, 1000) {
                public void onFinish() {
                    try {
                        MainActivity.complementos.PantallaDeCarga(false);
                    } catch (Exception e) {
                        Log.d("TAGerror", "PublicidadActivity: " + e.getMessage());
                    }
                }

                public void onTick(long millisUntilFinished) {
                }
            }.start();
        } catch (Exception e) {
            try {
                MainActivity.complementos.PantallaDeCarga(false);
            } catch (Exception ex) {
                Log.d("TAGerror", "PublicidadActivity: " + e.getMessage());
            }
        }
    }

    /**
     * Sets the bar at once with animation time 0 to MainActivity.MetodoCalcularTotalAhorros(),
     * redraws the empty state from the totals just computed, and writes the totals, for example
     * 250 saved of 1000 shown as "Total: $250.00 <de> $1000.00".
     */
    public void MetodoUpdate(){
        horizontalProgressView.setAnimTime(0);
        horizontalProgressView.setProgress(((MainActivity) getActivity()).MetodoCalcularTotalAhorros());
        MetodoSinDatos();
        ((TextView) vista.findViewById(R.id.tv_total)).setText("Total: $" +decimalFormat.format(((MainActivity) getActivity()).TOTAL_AHORRADO)+ " " + getString(R.string.de) + " $" +decimalFormat.format(((MainActivity) getActivity()).TOTAL_ESPERADO));

    }
}
