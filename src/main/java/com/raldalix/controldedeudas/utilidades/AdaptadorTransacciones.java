/*
 * Binds transactions to RecyclerView rows that show a name, a loan date, a description and an
 * amount, coloured green when isMeDeben() is true and red otherwise. In the default mode a row
 * shows getMonto with a progress bar of getMonto over getMonto_inicial. After setPagadas(true) it
 * shows getMonto_inicial and hides the bar. Row clicks and long clicks are passed to listeners set
 * from outside.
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
import com.joson.progress.view.horizontal.HorizontalProgressView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdaptadorTransacciones extends RecyclerView.Adapter<AdaptadorTransacciones.ViewHolerDatos>
        implements View.OnClickListener, View.OnLongClickListener {

    ArrayList<ObjetoTransaccion> objetoTransacciones;
    Activity activity;
    private View.OnClickListener listener;
    private View.OnLongClickListener listenerLong;
    /**
     * Read on every bind, so setPagadas takes effect only for rows bound after the call.
     */
    private boolean PAGADAS=false;

    public AdaptadorTransacciones(ArrayList<ObjetoTransaccion> objetoTransacciones, Activity activity) {
        this.objetoTransacciones = objetoTransacciones;
        this.activity = activity;
    }

    @NonNull
    @Override
    public AdaptadorTransacciones.ViewHolerDatos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.deudas_item, parent, false);
        vista.setOnClickListener(this);
        vista.setOnLongClickListener(this);
        return new ViewHolerDatos(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolerDatos holder, int position) {
        ObjetoTransaccion objetoTransaccion = objetoTransacciones.get(position);

        holder.nombre.setText(objetoTransaccion.getNombre());
        holder.fecha_prestamo.setText(objetoTransaccion.getFecha_Prestamo());
        holder.descripcion.setText(objetoTransaccion.getDescripcion());

        DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        if (!PAGADAS) {
            // A negative amount shows as -$ followed by its absolute value, e.g. "-40" prints as
            // -$40.00.
            if (Float.parseFloat(objetoTransaccion.getMonto()) < 0) {
                holder.monto.setText("-$" + decimalFormat.format(Float.parseFloat(
                        objetoTransaccion.getMonto()) * -1));
            } else {
                holder.monto.setText("$" + decimalFormat.format(Float.parseFloat(objetoTransaccion.getMonto())));
            }

            float MontoTotalCantidad = Float.parseFloat(objetoTransaccion.getMonto_inicial());
            float MontoActualCantidad = Float.parseFloat(objetoTransaccion.getMonto());

            // A zero animation time makes the bar jump straight to its value on each bind.
            holder.progreso.setAnimTime(0);
            // 100 * current is truncated to an int and then divided by the initial amount as a
            // float, e.g. 30 of 120 gives 3000 / 120 = 25.0.
            holder.progreso.setProgress((int) (100 * MontoActualCantidad)/MontoTotalCantidad);
        } else {
            holder.monto.setText("$" + decimalFormat.format(Float.parseFloat(objetoTransaccion.getMonto_inicial())));
            // INVISIBLE keeps the space the bar takes in the row.
            holder.progreso.setVisibility(View.INVISIBLE);
        }

        // Applied in both modes, after the amount text is set.
        if (objetoTransaccion.isMeDeben()) {
            holder.monto.setTextColor(activity.getResources().getColor(R.color.colorGreen));
        } else {
            holder.monto.setTextColor(activity.getResources().getColor(R.color.colorRed));
        }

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
        if (listenerLong != null) {
            return listenerLong.onLongClick(view);
        }

        return false;
    }

    public void setPagadas(boolean pagadas) {
        PAGADAS = pagadas;
    }

    public class ViewHolerDatos extends RecyclerView.ViewHolder {
        TextView nombre, fecha_prestamo, monto, descripcion;
        HorizontalProgressView progreso;

        public ViewHolerDatos(@NonNull View itemView) {
            super(itemView);
            nombre = itemView.findViewById(R.id.item_nombre);
            fecha_prestamo = itemView.findViewById(R.id.item_fecha_prestamo);
            monto = itemView.findViewById(R.id.item_monto);
            descripcion = itemView.findViewById(R.id.item_descr);
            progreso = itemView.findViewById(R.id.horizontalProgress2_item);
        }
    }
}
