/*
 * Lists a sequence of partial movements against a debt, each row showing a date, a signed amount
 * and a total. The sign of the amount comes from a flag on each ObjetoTransaccionPagoParte rather
 * than from the number itself. Row taps and long taps are passed to listeners set from outside, as
 * in the other transaction adapters.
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

public class AdaptadorTransaccionesPagoParte extends RecyclerView.Adapter<AdaptadorTransaccionesPagoParte.ViewHolerDatos> implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Held by reference; this adapter never changes it.
     */
    ArrayList<ObjetoTransaccionPagoParte> objetoTransacciones;
    Activity activity;

    public AdaptadorTransaccionesPagoParte(ArrayList<ObjetoTransaccionPagoParte> objetoTransacciones, Activity activity){
        this.objetoTransacciones = objetoTransacciones;
        this.activity=activity;
    }

    @NonNull
    @Override
    public AdaptadorTransaccionesPagoParte.ViewHolerDatos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.deudas_partes_item,parent,false);
        // Row-level listeners route into onClick and onLongClick below, which relay to the
        // external listeners.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        return new AdaptadorTransaccionesPagoParte.ViewHolerDatos(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdaptadorTransaccionesPagoParte.ViewHolerDatos holder, int position) {
        final ObjetoTransaccionPagoParte obj = objetoTransacciones.get(position);
        holder.fecha_pago.setText(obj.getFecha_Pago());
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // The flag alone picks the sign: with isEsPago true, "25" is shown as "-$25.00", and
        // otherwise as "+$25.00". A value that is already negative is not made absolute first.
        if(obj.isEsPago()){
            holder.monto_pago.setText("-$"+decimalFormat.format(Float.parseFloat(obj.getMonto_que_pago())));
        }else {
            holder.monto_pago.setText("+$"+decimalFormat.format(Float.parseFloat(obj.getMonto_que_pago())));
        }
        // No sign handling here, so a negative total such as "-5" is shown as "$-5.00".
        holder.monto_total.setText("$"+decimalFormat.format(Float.parseFloat(obj.getMonto_total())));
    }

    @Override
    public int getItemCount() {
        return objetoTransacciones.size();
    }

    //METODOS DE CLICK
    private View.OnClickListener listener;
    private View.OnLongClickListener listenerLong;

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
            listenerLong.onLongClick(v);
        // Always returns false, so the long click is not consumed.
        return false;
    }


    /**
     * Caches the three text views of a row.
     */
    public class ViewHolerDatos extends RecyclerView.ViewHolder {

        TextView fecha_pago, monto_total, monto_pago;

        public ViewHolerDatos(@NonNull View itemView) {
            super(itemView);
            fecha_pago = itemView.findViewById(R.id.item_fecha);
            monto_total = itemView.findViewById(R.id.item_monto_total);
            monto_pago = itemView.findViewById(R.id.item_resta);
        }
    }

}
