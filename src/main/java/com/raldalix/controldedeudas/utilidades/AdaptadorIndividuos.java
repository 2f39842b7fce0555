/*
 * Binds people with debts to RecyclerView rows in one of three modes fixed in the constructor: a
 * contact list showing phone numbers, a paid list with the pay button hidden, or an open list with
 * a pay button. In the open list, confirming the pay dialog removes the person from this adapter's
 * list. It also marks as PAGADO, in Firestore, each PENDIENTE transaction in MainActivity's shared
 * list that has the same name and the same ME_DEBEN value. As each write succeeds, that entry
 * leaves the shared list and the totals are recomputed. The RecyclerView to refresh must be handed
 * in through setRecyclerView.
 */
package com.raldalix.controldedeudas.utilidades;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class AdaptadorIndividuos extends RecyclerView.Adapter<AdaptadorIndividuos.ViewHolerDatos> implements View.OnClickListener, View.OnLongClickListener {

    ArrayList<ObjetoPersonaDeuda> objetoPersonas;
    Activity activity;
    private View.OnClickListener listener;
    private View.OnLongClickListener listenerLong;
    /**
     * Fixed at construction. ME_DEBEN picks the R.string.cobrar or R.string.pagar label and which
     * transactions a payment closes. CONTACTAR picks the layout and whether a phone number or an
     * amount is shown. PAGADAS hides the pay button.
     */
    private final boolean ME_DEBEN;
    private final boolean CONTACTAR;
    private final boolean PAGADAS;
    /**
     * Counts binds while the list holds more than five people; it climbs to 10 and is set back to
     * 0 when it would reach 11.
     */
    int CONTAR = 0;
    /**
     * Used only to refresh after a payment, and stays null until setRecyclerView is called.
     */
    private RecyclerView recycler;

    public AdaptadorIndividuos(ArrayList<ObjetoPersonaDeuda> objetoPersonas, Activity activity, boolean meDeben,
                               boolean contactar, boolean pagadas) {
        this.objetoPersonas = objetoPersonas;
        this.activity = activity;
        ME_DEBEN = meDeben;
        CONTACTAR = contactar;
        PAGADAS = pagadas;
    }

    public void setRecyclerView(RecyclerView recycler) {
        this.recycler = recycler;
    }

    @NonNull
    @Override
    public ViewHolerDatos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vista;
        // The layout depends only on CONTACTAR, so all rows of one adapter share a shape and
        // viewType is not used.
        if (!CONTACTAR) {
            vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.deudas_general_item, parent, false);
        } else {
            vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.contactar_item, parent, false);
        }
        vista.setOnClickListener(this);
        vista.setOnLongClickListener(this);
        return new ViewHolerDatos(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolerDatos holder, int position) {
        ObjetoPersonaDeuda objetoPersona = objetoPersonas.get(position);
        if (objetoPersonas.size() > 5) {
            this.CONTAR++;
            if (CONTAR > 10) {
                CONTAR = 0;
            }
        }
        holder.nombre.setText(objetoPersona.getNombre());

        if (!CONTACTAR) {
            if (PAGADAS) {
                holder.botonPagar.setVisibility(View.INVISIBLE);
            } else {
                // The icon and the label are children of the pay button view, so they are looked
                // up inside it on each bind instead of being kept in the holder.
                ImageView imageView = holder.botonPagar.findViewById(R.id.item_logo);
                imageView.setImageDrawable(activity.getDrawable(R.drawable.ic_dolar));

                if (ME_DEBEN) {
                    TextView etiqueta = holder.botonPagar.findViewById(R.id.textoSlide);
                    etiqueta.setText(activity.getString(R.string.cobrar));
                } else {
                    TextView etiqueta = holder.botonPagar.findViewById(R.id.textoSlide);
                    etiqueta.setText(activity.getString(R.string.pagar));
                }

                // The listener is set again on every bind, so a recycled row always acts on the
                // person currently bound to it.
                holder.botonPagar.setOnClickListener(v -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.pagar_todas_las_deudas));
                    builder.setMessage(activity.getString(R.string.pagar_todas) + " " + objetoPersona.getNombre());
                    // On yes, the person leaves this adapter's list before any transaction is
                    // written.
                    builder.setPositiveButton(activity.getString(R.string.si), (dialogInterface, i) -> {
                        MainActivity.complementos.showSnackBar(R.string.pagado, R.drawable.ic_ok,
                                R.color.colorPrin);
                        objetoPersonas.remove(objetoPersona);
                        // Entries are taken out of the shared list only in each write's success
                        // callback, after the loop is done, and MetodoSumarDeboMeDebe then
                        // recomputes the totals.
                        for (ObjetoTransaccion transaccion : ((MainActivity) activity).medebeDeboArrayList) {
                            if (transaccion.getNombre().equals(objetoPersona.getNombre())
                                    && transaccion.getEstado().equals("PENDIENTE")
                                    && transaccion.isMeDeben() == ME_DEBEN) {
                                // Matching is by name equality, so transactions of different
                                // people who share a name are all closed together. The payment
                                // date comes from Complementos.getFecha().
                                Map<String, Object> mapNuevaData = new HashMap<>();
                                mapNuevaData.put("Estado actual", "PAGADO");
                                mapNuevaData.put("Fecha para el Pago", Complementos.getFecha());
                                ((MainActivity) activity).firestore.collection("Usuarios")
                                        .document(((MainActivity) activity).email)
                                        .collection("Transacciones").document(transaccion.getId())
                                        .update(mapNuevaData).addOnSuccessListener(unused -> {
                                    ((MainActivity) activity).medebeDeboArrayList.remove(transaccion);
                                    ((MainActivity) activity).MetodoSumarDeboMeDebe();
                                });
                            }
                            // Uses the adapter attached to the RecyclerView given through
                            // setRecyclerView; if none was given, the exception is only logged.
                            try {
                                recycler.getAdapter().notifyDataSetChanged();
                            } catch (Exception e) {
                                Log.d("TAGerror", "onBindViewHolder: " + e.getMessage());
                            }
                        }
                    });
                    builder.setNegativeButton(activity.getString(R.string.no), (dialogInterface, i) -> dialogInterface.dismiss());
                    // Not cancelable, so the dialog closes only through the yes or no button.
                    builder.setCancelable(false).create().show();

                });
            }

            // A negative total shows as -$ followed by its absolute value, e.g. "-12.5" prints as
            // -$12.50, while "12.5" prints as $12.50.
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            if (Float.parseFloat(objetoPersona.getTotal()) < 0) {
                holder.monto.setText("-$" + decimalFormat.format(Float.parseFloat(
                        objetoPersona.getTotal()) * -1));
            } else {
                holder.monto.setText("$" + decimalFormat.format(Float.parseFloat(
                        objetoPersona.getTotal())));
            }
        } else {

            // In contact mode the amount field holds the phone number instead.
            holder.monto.setText(objetoPersona.getCelular());
        }

    }

    @Override
    public int getItemCount() {
        return objetoPersonas.size();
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
        FrameLayout ads;
        View botonPagar;


        public ViewHolerDatos(@NonNull View itemView) {
            super(itemView);
            nombre = itemView.findViewById(R.id.item_nombre);
            botonPagar = itemView.findViewById(R.id.item_pagar);
            monto = itemView.findViewById(R.id.item_monto);
            ads = itemView.findViewById(R.id.fl_adplaceholder);
        }
    }

}
