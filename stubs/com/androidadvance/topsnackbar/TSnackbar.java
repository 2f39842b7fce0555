/*
 * Stand-in for TSnackbar, a message bar at the top of the screen: make() builds a bar holding a
 * TextView with the id R.id.snackbar_text, and show() puts it at the top of the given view (the
 * activity's content frame), in place of any bar shown there before. The bar hides once its
 * duration has passed (-1 short, 1.5 s; 0 long, 2.75 s; more is milliseconds; -2 indefinite
 * stays); there is no animation and no action button.
 */
package com.androidadvance.topsnackbar;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar {

    private static final String ETIQUETA = "TSnackbar";

    private final ViewGroup padre;
    private final LinearLayout barra;
    private final TextView texto;
    private final int duracion;

    private TSnackbar(ViewGroup padre, CharSequence mensaje, int duracion) {
        this.padre = padre;
        this.duracion = duracion;
        float densidad = padre.getResources().getDisplayMetrics().density;
        int margen = Math.round(12 * densidad);
        barra = new LinearLayout(padre.getContext());
        barra.setTag(ETIQUETA);
        barra.setGravity(Gravity.CENTER_VERTICAL);
        barra.setPadding(margen, margen, margen, margen);
        texto = new TextView(padre.getContext());
        texto.setId(R.id.snackbar_text);
        texto.setText(mensaje);
        texto.setCompoundDrawablePadding(margen);
        barra.addView(texto, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static TSnackbar make(View vista, CharSequence mensaje, int duracion) {
        return new TSnackbar((ViewGroup) vista, mensaje, duracion);
    }

    /** The bar has no action button, so there is nothing to colour. */
    public TSnackbar setActionTextColor(int color) {
        return this;
    }

    public View getView() {
        return barra;
    }

    /** Puts the drawable, sizeDp square, at the left of the message. */
    public TSnackbar setIconLeft(int drawableRes, float sizeDp) {
        Drawable icono = padre.getContext().getDrawable(drawableRes);
        int lado = Math.round(sizeDp * padre.getResources().getDisplayMetrics().density);
        icono.setBounds(0, 0, lado, lado);
        texto.setCompoundDrawables(icono, null, null, null);
        return this;
    }

    public void show() {
        for (int i = padre.getChildCount() - 1; i >= 0; i--)
            if (ETIQUETA.equals(padre.getChildAt(i).getTag())) padre.removeViewAt(i);
        padre.addView(barra, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duracion != -2)
            padre.postDelayed(() -> padre.removeView(barra), duracion == -1 ? 1500 : duracion == 0 ? 2750 : duracion);
    }
}
