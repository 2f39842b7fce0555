/*
 * Supplies pages to a ViewPager. For each position, it inflates slide_layout and fills the page's
 * image, title and description from three parallel resource arrays. getCount follows the titles
 * array, so all three arrays must keep the same length and order, or instantiateItem reads past
 * the end of the shorter one.
 */
package com.raldalix.controldedeudas.utilidades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.raldalix.controldedeudas.R;

public class SliderAdapter extends PagerAdapter {
    //VARIABLES
    Context context;
    private LayoutInflater layoutInflater;
    /**
     * Index i of each array describes page i. With five entries each, positions 0 through 4 are
     * valid.
     */
    public int[] slide_imagenes = {R.drawable.ic_logo, R.drawable.ic_pagar_deuda, R.drawable.ic_download, R.drawable.ic_dolar, R.drawable.ic_add};
    public int[] slide_titulos = {R.string.sus_prestamos_seguros, R.string.control_de_sus_transacciones, R.string.comprobantes_de_deuda_o_pago, R.string.su_dinero_siempre_seguro, R.string.cree_multiples_transacciones};
    public int[] slide_descripcion = {R.string.podra_tener_un_control, R.string.registre_sus_pagos, R.string.emita_un_resivo_pdf, R.string.siempre_le_avisaremos_el_estado_de_sus_cuentas, R.string.registre_multiples_transacciones};

    public SliderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the count from the titles array alone. Adding a title without a matching image and
        // description makes the last page throw ArrayIndexOutOfBoundsException.
        return slide_titulos.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The pager's key object for a page is the view itself, because instantiateItem returns
        // the inflated view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot false leaves the view detached, so the addView call below is
        // what actually places the page in the pager.
        View view = layoutInflater.inflate(R.layout.slide_layout, container, false);
        ImageView slideImageView = view.findViewById(R.id.imagenSlide);
        TextView slideTitulo = view.findViewById(R.id.textoSlide);
        TextView slideDescripcion = view.findViewById(R.id.textoSlideDescr);

        slideImageView.setImageResource(slide_imagenes[position]);
        slideTitulo.setText(context.getString(slide_titulos[position]));
        slideDescripcion.setText(context.getString(slide_descripcion[position]));

        container.addView(view);


        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes the root of slide_layout is a LinearLayout. Any other root type throws
        // ClassCastException when a page is removed.
        container.removeView((LinearLayout) object);
    }
}
