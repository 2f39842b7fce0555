/*
 * Binds one row per person to a RecyclerView, showing three signed amounts and a button that
 * settles every pending transaction for that person. Each row reads an ObjetoPersonaDeuda from the
 * list passed in. Settling removes that row object, then walks the host MainActivity's transaction
 * list and marks each matching pending Firestore document PAGADO. When each write succeeds, that
 * transaction is dropped from the activity list and the totals are recomputed. Row taps and long
 * taps are forwarded to listeners set from outside, and the activity must be a MainActivity
 * because it is cast to one for its list, database and email.
 */
package com.raldalix.controldedeudas.utilidades;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdaptadorTransaccionesIndividuos extends RecyclerView.Adapter<AdaptadorTransaccionesIndividuos.ViewHolerDatos> implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Held by reference, so removals made by the pay-all dialog change the caller's list too.
     */
    ArrayList<ObjetoPersonaDeuda> objetoPersonas;
    Activity activity;
    /**
     * Kept so the pay-all dialog can refresh whatever adapter this RecyclerView currently holds.
     */
    private final RecyclerView recyclerView;

    public AdaptadorTransaccionesIndividuos(ArrayList<ObjetoPersonaDeuda> objetoPersonas, Activity activity, RecyclerView recyclerView){
        this.objetoPersonas = objetoPersonas;
        this.activity=activity;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public AdaptadorTransaccionesIndividuos.ViewHolerDatos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.deudas_individuos_item,parent,false);
        // The adapter itself listens on the whole row and relays to the external listeners in
        // onClick and onLongClick.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        return new AdaptadorTransaccionesIndividuos.ViewHolerDatos(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdaptadorTransaccionesIndividuos.ViewHolerDatos holder, int position) {
        final ObjetoPersonaDeuda obj = objetoPersonas.get(position);
        holder.nombre.setText(obj.getNombre());
        // The pattern keeps at least one integer digit and exactly two decimals, e.g. 0.5 becomes
        // "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // Amounts arrive as strings and are parsed on every bind, so a non-numeric value throws
        // NumberFormatException. A negative value is shown as its absolute value after "-$", e.g.
        // "-12.5" becomes "-$12.50" and "3" becomes "$3.00".
        if(Float.parseFloat(obj.getDeuda_mia())<0){
            holder.deudaMia.setText("-$"+decimalFormat.format(Float.parseFloat(obj.getDeuda_mia())*-1));
        }else{
            holder.deudaMia.setText("$"+decimalFormat.format(Float.parseFloat(obj.getDeuda_mia())));
        }
        if(Float.parseFloat(obj.getDeuda_el())<0){
            holder.deudaEl.setText("-$"+decimalFormat.format(Float.parseFloat(obj.getDeuda_el())*-1));
        }else{
            holder.deudaEl.setText("$"+decimalFormat.format(Float.parseFloat(obj.getDeuda_el())));
        }
        if(Float.parseFloat(obj.getTotal())<0){
            holder.total.setText("-$"+decimalFormat.format(Float.parseFloat(obj.getTotal())*-1));
        }else{
            // Only the non-negative branch sets a color; the negative branch leaves the text color
            // as it already is.
            holder.total.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            holder.total.setText("$"+decimalFormat.format(Float.parseFloat(obj.getTotal())));
        }
        // A new listener is attached on each bind and captures this row's object, so the dialog
        // always acts on the person shown.
        holder.pagar_deudas.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.pagar_todas_las_deudas));
            builder.setMessage(activity.getString(R.string.pagar_todas)+" "+obj.getNombre());
            builder.setPositiveButton(activity.getString(R.string.si), (dialogInterface, i) -> {
                MainActivity.complementos.showSnackBar(R.string.pagado,R.drawable.ic_ok, R.color.colorPrin);
                // The row object leaves the adapter list before any Firestore write is attempted,
                // whatever the writes' outcome.
                objetoPersonas.remove(obj);
                for (ObjetoTransaccion dato :((MainActivity)activity).medebeDeboArrayList){
                    // Transactions are matched by name and the exact state string, so every
                    // pending entry sharing this name is settled together.
                    if(dato.getNombre().equals(obj.getNombre()) && dato.getEstado().equals("PENDIENTE")){
                        Map<String, Object> map = new HashMap<>();
                        map.put("Estado actual", "PAGADO");
                        map.put("Fecha para el Pago", Complementos.getFecha());

                        ((MainActivity)activity).firestore.collection("Usuarios").document(((MainActivity)activity).email).collection("Transacciones").document(dato.getId()).update(map).addOnSuccessListener(unused -> {
                            ((MainActivity)activity).medebeDeboArrayList.remove(dato);
                            ((MainActivity)activity).MetodoSumarDeboMeDebe();
                        });
                    }
                    // This refresh runs on every pass of the loop, before the asynchronous updates
                    // have finished; any exception is only logged.
                    try {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }catch (Exception e){
                        Log.d("TAGerror","onBindViewHolder: "+e.getMessage());
                    }
                }
            });
            builder.setNegativeButton(activity.getString(R.string.no), (dialogInterface, i) -> {
                dialogInterface.dismiss();
            });
            // Not cancelable, so only the yes or no buttons close the dialog.
            builder.setCancelable(false).create().show();
        });
    }

    @Override
    public int getItemCount() {
        return objetoPersonas.size();
    }

    //METODOS DE CLICK
    private View.OnClickListener listener;
    private View.OnLongClickListener listenerLong;

    /**
     * May stay null, in which case row taps do nothing.
     */
    public void setOnclickListener(View.OnClickListener listener){
        this.listener=listener;
    }
    public void setOnLongclickListener(View.OnLongClickListener listenerLong){
        this.listenerLong=listenerLong;
    }

    @Override
    public void onClick(View v) {
        if(listener!=null)
            listener.onClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        if(listenerLong!=null)
            return listenerLong.onLongClick(v);
        return false;
    }


    /**
     * Looks up the row's views once so binding only sets text and listeners.
     */
    public class ViewHolerDatos extends RecyclerView.ViewHolder {

        TextView nombre, deudaMia, deudaEl, total;
        Button pagar_deudas;

        public ViewHolerDatos(@NonNull View itemView) {
            super(itemView);
            nombre = itemView.findViewById(R.id.item_nombre);
            deudaMia = itemView.findViewById(R.id.item_monto_por_mi);
            deudaEl = itemView.findViewById(R.id.item_monto_por_el);
            total = itemView.findViewById(R.id.item_total);
            pagar_deudas = itemView.findViewById(R.id.item_pagar_deuda);
        }
    }

}
