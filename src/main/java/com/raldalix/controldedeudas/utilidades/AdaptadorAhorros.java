/*
 * Binds savings plans to RecyclerView rows, each showing the name, the saved amount over the goal,
 * a progress bar and a marker for a reached goal. The plus and minus buttons on a row change the
 * saved amount by 10. The new value is written straight to Firestore under the signed-in user's
 * document, and the adapter's own list is not edited. When the write succeeds, the savings
 * fragment shown in the navigation host is asked to reload. Row clicks and long clicks go to
 * listeners set from outside, and the activity passed in must be a MainActivity for the Firestore
 * path and the reload to work.
 */
package com.raldalix.controldedeudas.utilidades;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentAhorros;
import com.joson.progress.view.horizontal.HorizontalProgressView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click and long-click listener of every row it inflates, and relays each event to
 * the listeners given through setOnclickListener and setOnLongclickListener.
 */
public class AdaptadorAhorros extends RecyclerView.Adapter<AdaptadorAhorros.ViewHolerDatos> implements View.OnClickListener, View.OnLongClickListener {

    ArrayList<ObjetoAhorro> objetoAhorros;
    Activity activity;
    /**
     * Read when a click happens, so it can be set before or after rows exist; while it is null,
     * clicks are ignored.
     */
    private View.OnClickListener listener;
    private View.OnLongClickListener listenerLong;

    public AdaptadorAhorros(ArrayList<ObjetoAhorro> objetoAhorros, Activity activity) {
        this.objetoAhorros = objetoAhorros;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolerDatos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.ahorros_item, parent, false);
        vista.setOnClickListener(this);
        vista.setOnLongClickListener(this);
        return new ViewHolerDatos(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolerDatos holder, int position) {
        ObjetoAhorro objetoAhorro = objetoAhorros.get(position);

        holder.nombre.setText(objetoAhorro.getNombre());
        // The pattern #0.00 keeps at least one integer digit and exactly two decimals, e.g. 5
        // prints as 5.00 and 0.5 as 0.50.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // Both amounts are held as strings and parsed on every bind: monto_inicial is the goal and
        // monto is the amount saved so far.
        float total = Float.parseFloat(objetoAhorro.getMonto_inicial());
        float actual = Float.parseFloat(objetoAhorro.getMonto());
        String msj = "$" + decimalFormat.format(actual) + " " + activity.getString(R.string.de) + " $"
                + decimalFormat.format(total);
        holder.monto.setText(msj);
        // A zero animation time makes the bar jump straight to its value each time a row is bound.
        holder.progreso.setAnimTime(0);
        // 100 * actual is truncated to an int and then divided by total as a float, e.g. actual
        // 25.7 and total 200 give 2570 / 200 = 12.85.
        holder.progreso.setProgress(
                (int) (100 * actual) / total);

        // The marker shows once the saved amount meets or passes the goal. INVISIBLE, rather than
        // GONE, keeps the row layout the same in both cases.
        if (actual >= total) {
            holder.estado.setVisibility(View.VISIBLE);

        } else
            holder.estado.setVisibility(View.INVISIBLE);

        // actual + 10 is added as a float before it is turned into a string, so 25.5 is sent as
        // "35.5".
        holder.sumar.setOnClickListener(view -> ActualizarEnLaBaseDeDatos(objetoAhorro.getId(), actual + 10 + ""));
        holder.restar.setOnClickListener(view -> {
            // Nothing is written when the amount is already 0. Otherwise the result is clamped at
            // 0, e.g. 4 becomes "0" and 25 becomes "15.0".
            if (actual > 0) {
                float nuevoMonto = actual - 10;
                if (nuevoMonto >= 0) {
                    ActualizarEnLaBaseDeDatos(objetoAhorro.getId(), nuevoMonto + "");
                } else {
                    ActualizarEnLaBaseDeDatos(objetoAhorro.getId(), 0 + "");
                }
            }
        });
    }

    /**
     * Sets only the amount field of Usuarios/{email}/Planes Ahorro/{id}; update leaves the
     * document's other fields as they are.
     */
    private void ActualizarEnLaBaseDeDatos(String id, String MontoActual) {
        Map<String, Object> mapNuevaData = new HashMap<>();
        mapNuevaData.put("Monto de dinero", MontoActual);
        ((MainActivity) activity).firestore.collection("Usuarios").document(((MainActivity) activity).email)
                .collection("Planes Ahorro")
                .document(id).update(mapNuevaData)
                .addOnSuccessListener(unused -> {
                    // The reload looks up the fragment currently in the navigation host. If that
                    // fragment is not a FragmentAhorros, or is absent, the cast or the call
                    // throws, and the error is only logged.
                    try {
                        ((FragmentAhorros) ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).MetodoUpdate();
                    } catch (Exception e) {
                        Log.d("TAGerror", "ActualizarEnLaBaseDeDatos: " + e.getMessage());
                    }
                }).addOnFailureListener(e -> Toast.makeText(activity, activity.getString(R.string.error_registrar_transaccion), Toast.LENGTH_SHORT).show());
    }

    @Override
    public int getItemCount() {
        return objetoAhorros.size();
    }

    public void setOnclickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setOnLongclickListener(View.OnLongClickListener listener) {
        this.listenerLong = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listenerLong != null) {
            return listenerLong.onLongClick(view);
        }

        return false;
    }

    public class ViewHolerDatos extends RecyclerView.ViewHolder {
        TextView nombre, monto;
        ImageView sumar;
        ImageView restar, estado;
        HorizontalProgressView progreso;


        public ViewHolerDatos(@NonNull View itemView) {
            super(itemView);
            nombre = itemView.findViewById(R.id.item_nombre);
            monto = itemView.findViewById(R.id.item_total);
            sumar = itemView.findViewById(R.id.item_sumar);
            restar = itemView.findViewById(R.id.item_restar);
            estado = itemView.findViewById(R.id.item_estado);
            progreso = itemView.findViewById(R.id.horizontalProgress2_item);
        }
    }

}
