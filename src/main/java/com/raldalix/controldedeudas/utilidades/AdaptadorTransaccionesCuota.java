/*
 * Binds the partial payments of a transaction to RecyclerView rows. Each row shows the amount
 * paid, the value of getMonto_total and the payment date, with amounts given two decimals. Row
 * clicks and long clicks are forwarded to listeners set from outside.
 */
package com.raldalix.controldedeudas.utilidades;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldalix.controldedeudas.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdaptadorTransaccionesCuota extends RecyclerView.Adapter<AdaptadorTransaccionesCuota.ViewHolerDatos>
        implements View.OnClickListener, View.OnLongClickListener {

    ArrayList<ObjetoTransaccionPagoParte> objetoTransacciones;
    Activity activity;
    private View.OnClickListener listener;
    private View.OnLongClickListener listenerLong;
    /**
     * Holds the row inflated most recently; each new row replaces it.
     */
    View view;
    /**
     * One formatter is shared by every row. It gives at least one integer digit and two decimals,
     * e.g. 7.5 prints as 7.50 and 1234 as 1234.00.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public AdaptadorTransaccionesCuota(ArrayList<ObjetoTransaccionPagoParte> objetoTransacciones, Activity activity) {

        this.activity = activity;
        this.objetoTransacciones = objetoTransacciones;
    }

    @NonNull
    @Override
    public ViewHolerDatos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deudas_transaccion_cuota_item,
                parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ViewHolerDatos(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolerDatos holder, int position) {

        ObjetoTransaccionPagoParte objetoTransaccion = objetoTransacciones.get(position);

        // Amounts are held as strings and parsed on each bind; text that is not a number makes
        // Float.parseFloat throw NumberFormatException.
        holder.monto_pago.setText("$" + decimalFormat.format(
                Float.parseFloat(objetoTransaccion.getMonto_que_pago())));
        // The item_resta view receives getMonto_total.
        holder.monto_restante.setText("$" + decimalFormat.format(
                        Float.parseFloat(objetoTransaccion.getMonto_total())));

        holder.fecha.setText(objetoTransaccion.getFecha_Pago());

    }

    @Override
    public int getItemCount() {
        return objetoTransacciones.size();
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
        // The listener is called, but its result is not passed on: this method returns false in
        // every case.
        if (listenerLong != null) {
            listenerLong.onLongClick(view);
        }

        return false;
    }

    public class ViewHolerDatos extends RecyclerView.ViewHolder {
        TextView  fecha, monto_restante,monto_pago;

        public ViewHolerDatos(@NonNull View itemView) {
            super(itemView);
            monto_restante = itemView.findViewById(R.id.item_resta);
            fecha = itemView.findViewById(R.id.item_fecha);
            monto_pago = itemView.findViewById(R.id.item_monto_total);
        }
    }
}
