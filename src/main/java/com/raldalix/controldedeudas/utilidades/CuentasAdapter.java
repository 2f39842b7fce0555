package com.raldalix.controldedeudas.utilidades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentAhorros;
import com.raldalix.controldedeudas.fragments.FragmentCrearTransaccion;
import com.raldalix.controldedeudas.fragments.FragmentDeboMeDeben;
import com.raldalix.controldedeudas.fragments.FragmentIndividuos;
import com.raldalix.controldedeudas.fragments.FragmentPagadas;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import java.text.DecimalFormat;

public class CuentasAdapter extends PagerAdapter {

    /**
     * Indexed by page position: the order here fixes which totals, fragments and buttons belong to
     * each page.
     */
    public int [] nombres_cuentas={
            R.string.me_deben,
            R.string.yo_debo,
            R.string.individuos,
            R.string.pagadas,
            R.string.ahorros
    };

    /**
     * Overwritten from the activity in instantiateItem, so these zeros are only placeholders until
     * a page is built.
     */
    public float [] monto_cuentas={
            0,
            0,
            0,
            0,
            0
    };

    Context context;
    private LayoutInflater layoutInflater;
    private FragmentCrearTransaccion crearTransaccion;
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    /**
     * Field initializers run before this body, so onIconMenuItemClickListener is already set when
     * the menu is built.
     */
    public CuentasAdapter(Context context){
        this.context=context;
        iconMenu = Complementos.getIconPowerMenu(context, (MainActivity) context, onIconMenuItemClickListener);
    }

    @Override
    public int getCount() {
        return nombres_cuentas.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The totals are copied on every page creation, so a page shows the values current when it
        // was instantiated.
        layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.transaccion_layout,container,false);
        TextView nombre = view.findViewById(R.id.item_nombre);
        TextView monto = view.findViewById(R.id.item_monto);
        Button tres_puntos = view.findViewById(R.id.Btres_puntos);
        View add = view.findViewById(R.id.Badd);
        ImageView add_image = add.findViewById(R.id.item_logo);
        add_image.setImageDrawable(context.getDrawable(R.drawable.ic_add));
        TextView add_texto = add.findViewById(R.id.textoSlide);
        add_texto.setText(context.getString(R.string.agregar));

        monto_cuentas[0] = ((MainActivity)context).TOTAL_ME_DEBE;
        monto_cuentas[1] = ((MainActivity)context).TOTAL_DEBO;
        // The per-person page shows the net balance: with 100 owed to me and 150 owed by me it
        // holds -50.
        monto_cuentas[2] = ((MainActivity)context).TOTAL_ME_DEBE - ((MainActivity)context).TOTAL_DEBO;
        monto_cuentas[3] = ((MainActivity)context).TOTAL_PAGADAS;
        monto_cuentas[4] = ((MainActivity)context).TOTAL_AHORRADO;

        // Tapping the page body opens the list fragment for its position; the first two share a
        // fragment class and differ only by the flag.
        view.setOnClickListener(v -> {
            switch (position){
                case 0: {
                    FragmentDeboMeDeben fragment = new FragmentDeboMeDeben(true);
                    ((MainActivity) context).MostrarFragments(fragment, "Fragment DEBO-ME DEBEN");
                    break;
                }
                case 1: {
                    FragmentDeboMeDeben fragment = new FragmentDeboMeDeben(false);
                    ((MainActivity) context).MostrarFragments(fragment, "Fragment DEBO-ME DEBEN");
                    break;
                }
                case 2: {
                    FragmentIndividuos fragmentIndividuos = new FragmentIndividuos();
                    ((MainActivity)context).MostrarFragments(fragmentIndividuos, "Fragment Individuos");
                    break;
                }
                case 3: {
                    FragmentPagadas pagadas = new FragmentPagadas();
                    ((MainActivity)context).MostrarFragments(pagadas,"Fragment Pagadas");
                    break;
                }
                case 4: {
                    FragmentAhorros ahorros = new FragmentAhorros();
                    ((MainActivity)context).MostrarFragments(ahorros, "FRAGMENT AHORROS");
                    break;
                }
            }

        });

        nombre.setText(context.getString(nombres_cuentas[position]));

        // A negative total is printed as its absolute value in red, e.g. -50 becomes the money
        // prefix followed by "50.00".
        if (monto_cuentas[position]<0){
            monto.setTextColor(context.getResources().getColor(R.color.colorRed));
            monto.setText(context.getString(R.string.dinero)+decimalFormat.format(monto_cuentas[position]*-1));
        }else{
            monto.setTextColor(context.getResources().getColor(R.color.colorTexto));
            monto.setText(context.getString(R.string.dinero)+decimalFormat.format(monto_cuentas[position]));
        }

        // Only positions 0 and 1 react; both open the same export menu.
        tres_puntos.setOnClickListener(v -> {
            switch (position){
                case 0: {
                    ME_DEBEN = true;
                    onShare(v);
                    break;
                }
                case 1: {
                    ME_DEBEN = false;
                    onShare(v);
                    break;
                }
            }
        });

        // Pages 2 to 4 hide both buttons; INVISIBLE keeps their space so all pages share one
        // layout.
        if(position==2||position==3||position==4){
            add.setVisibility(View.INVISIBLE);
            tres_puntos.setVisibility(View.INVISIBLE);
        }

        // Opens the form to create a transaction, with the flag choosing owed-to-me or I-owe.
        add.setOnClickListener(v -> {
            switch (position){
                case 0: {
                    crearTransaccion = new FragmentCrearTransaccion(true);
                    ((MainActivity)context).MostrarFragments(crearTransaccion,"FRAGMENT CREAR TRANSACCIONES");
                    break;
                }
                case 1: {
                    crearTransaccion = new FragmentCrearTransaccion(false);
                    ((MainActivity)context).MostrarFragments(crearTransaccion,"FRAGMENT CREAR TRANSACCIONES");
                    break;
                }
                case 2: {
                    crearTransaccion = new FragmentCrearTransaccion(false);
                    break;
                }
            }
        });
        // The page view is both added to the container and returned as the key object, which is
        // why isViewFromObject compares identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of transaccion_layout to be a LinearLayout.
        container.removeView((LinearLayout)object);
    }

    // * * * * * * * * * * * *  * MENU DESPLEGABLE EXPORTACIONES * * * * * * * * * * * * * * * * * *
    private final PowerMenu iconMenu;
    // Pagina que abrio el menu: true exporta lo que me deben, false lo que debo
    private boolean ME_DEBEN = true;
    private final OnMenuItemClickListener<PowerMenuItem> onIconMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
        @Override
        public void onItemClick(int position, PowerMenuItem item) {
            // The first menu entry passes false as the last argument and every other entry passes
            // true.
            MainActivity.complementos.crearExcel(((MainActivity)context).medebeDeboArrayList, ME_DEBEN, position != 0);
            iconMenu.dismiss();

        }
    };

    /**
     * Muestra u oculta el menú desplegable de exportación
     */
    public void onShare(View v) {
        // Acts as a toggle: a second tap while the menu is open closes it.
        if (iconMenu.isShowing()) {
            iconMenu.dismiss();
            return;
        }
        // The negative x offset shifts the drop-down left of the anchor button.
        iconMenu.showAsDropDown(v,-370,0);

    }

}
