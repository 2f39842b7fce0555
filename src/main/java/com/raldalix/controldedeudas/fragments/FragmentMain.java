/*
 * Builds the home screen: three shortcut tiles, a native ad slot, a ViewPager of account totals
 * with dot indicators, and three circular progress charts. All figures come from totals kept on
 * MainActivity. The shortcuts and charts open other fragments through
 * MainActivity.MostrarFragments. Swipe-to-refresh recomputes the activity's sums, then replaces
 * this screen with a new FragmentMain so every value is read again.
 */
package com.raldalix.controldedeudas.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.utilidades.CuentasAdapter;
import com.google.android.material.tabs.TabLayout;
import com.joson.progress.view.circle.CircleProgressView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentMain#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentMain extends Fragment {
    private View vista;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Swipe-to-refresh container; its listener is set in onCreateView.
     */
    private SwipeRefreshLayout refreshLayout;
    Button button;


    private View botonPerfil;
    private View botonContactar;
    private View botonAjustes;
    /**
     * Must be found before MetodoGraficas runs, since it sets progress on all three views.
     */
    private CircleProgressView circleProgressMeDeben, circleProgressDebo, circleProgressAhorros;
    public FragmentMain() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentMain.
     */
    public static FragmentMain newInstance(String param1, String param2) {
        FragmentMain fragment = new FragmentMain();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_main, container, false);
        botonPerfil = vista.findViewById(R.id.Bop1);
        botonContactar = vista.findViewById(R.id.Bop2);
        botonAjustes = vista.findViewById(R.id.Bop3);


        FrameLayout DatoFrameLayout = vista.findViewById(R.id.fl_adplaceholder);
        // Fills the placeholder frame with a native ad through the activity's static ads helper.
        MainActivity.ads.refreshNativeAd(DatoFrameLayout);
        // Each tile's label, icon and target are chosen by its view id in MetodoBotones.
        MetodoBotones(botonPerfil);
        MetodoBotones(botonContactar);
        MetodoBotones(botonAjustes);
        //VIEWPAGER
        ViewPager viewPager = vista.findViewById(R.id.viewPager);
        // monto_cuentas slots: 0 what others owe, 1 what the user owes, 2 the difference, 3 paid
        // total, 4 savings. Example: 500 owed to the user and 200 owed by the user gives 300 in
        // slot 2.
        CuentasAdapter cuentasAdapter = new CuentasAdapter(getContext());
        //ME DEBEN
        cuentasAdapter.monto_cuentas[0] = ((MainActivity)getActivity()).TOTAL_ME_DEBE;
        //DEBO
        cuentasAdapter.monto_cuentas[1] = ((MainActivity)getActivity()).TOTAL_DEBO;
        //TOTAL DE DEUDA REAL
        cuentasAdapter.monto_cuentas[2] = ((MainActivity)getActivity()).TOTAL_ME_DEBE - ((MainActivity)getActivity()).TOTAL_DEBO;
        //TOTAL DE DEUDAS PAGADAS
        cuentasAdapter.monto_cuentas[3] = ((MainActivity)getActivity()).TOTAL_PAGADAS;
        //TOTAL DE AHORROS
        cuentasAdapter.monto_cuentas[4] = ((MainActivity)getActivity()).TOTAL_AHORRADO;
        viewPager.setAdapter(cuentasAdapter);
        //DOTS VIEW PAGER
        TabLayout tabLayout = vista.findViewById(R.id.tabDots);
        // The true argument makes the dots follow adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);

        //CONJUNTO DE BARRAS DE PROGRESO
        circleProgressMeDeben = vista.findViewById(R.id.circleProgressMeDebe);
        circleProgressMeDeben.setOnClickListener(v -> {
            ((MainActivity)getActivity()).MostrarFragments(new FragmentDeboMeDeben(true), "Fragment DEBO-ME DEBEN");
        });
        circleProgressAhorros = vista.findViewById(R.id.circleProgress3);
        circleProgressAhorros.setOnClickListener(v -> {
            ((MainActivity)getActivity()).MostrarFragments(new FragmentAhorros(), "FRAGMENT AHORROS");
        });
        circleProgressDebo = vista.findViewById(R.id.circleProgressLeDebo);
        circleProgressDebo.setOnClickListener(v -> {
            ((MainActivity)getActivity()).MostrarFragments(new FragmentDeboMeDeben(false), "Fragment DEBO-ME DEBEN");
        });
        //CALCULADORA GRAFICAS
        MetodoGraficas();



        //REFRESCAR LA VISTA
        refreshLayout = vista.findViewById(R.id.swipeRefresh);
        // MetodoSumarDeboMeDebe must run before the new FragmentMain is shown, because that
        // fragment reads the totals while it builds its view.
        refreshLayout.setOnRefreshListener(() -> {
            ((MainActivity)getActivity()).MetodoSumarDeboMeDebe();
            ((MainActivity)getActivity()).MostrarFragments(new FragmentMain(), "FRAGMENT MAIN");
        });
        return vista;
    }
    //METODO BOTONES
    private void MetodoBotones(View boton){
        //DATOS
        ImageView imageView = boton.findViewById(R.id.item_logo);
        TextView textView = boton.findViewById(R.id.textoSlide);
        // Bop1 shows the profile label and opens FragmentMiPerfil; Bop2 opens FragmentContactar;
        // Bop3 opens FragmentConfiguraciones. Any other id is left unchanged.
        switch (boton.getId()){
            case R.id.Bop1:
                textView.setText(getString(R.string.mi_perfil));
                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.ic_perfil));
                boton.setOnClickListener(v -> ((MainActivity)getActivity()).MostrarFragments(new FragmentMiPerfil(), "Fragment Mi Perfil"));
                break;
            case R.id.Bop2:
                textView.setText(getString(R.string.contactar));
                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.ic_celular));
                boton.setOnClickListener(v -> ((MainActivity)getActivity()).MostrarFragments(new FragmentContactar(), "FRAGMENT CONTACTAR"));
                break;
            case R.id.Bop3:
                textView.setText(getString(R.string.ajustes));
                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.ic_ajustes));
                boton.setOnClickListener(v -> ((MainActivity)getActivity()).MostrarFragments(new FragmentConfiguraciones(), "FRAGMENT CONFIGURACIONES"));
                break;

        }
    }
    /**
     * Each chart shows one side's share of the combined total, rounded to a whole percent.
     * Example: 70 owed to the user and 30 owed by the user gives 70 and 30; 1 and 2 give 33 and
     * 67.
     */
    private void MetodoGraficas() {
        float TotalMeDebeyDebo = ((MainActivity)getActivity()).TOTAL_ME_DEBE + ((MainActivity)getActivity()).TOTAL_DEBO;
        // Math.round of a float returns an int, which is stored as a float.
        float porcentajeDebo = Math.round(((MainActivity)getActivity()).TOTAL_DEBO * 100 / TotalMeDebeyDebo);
        float porcentajeMeDeben = Math.round(((MainActivity)getActivity()).TOTAL_ME_DEBE * 100 / TotalMeDebeyDebo);
        circleProgressMeDeben.setProgress(porcentajeMeDeben);
        circleProgressDebo.setProgress(porcentajeDebo);
        //CALCULAR TOTAL DE AHORROS
        circleProgressAhorros.setProgress(Math.round(((MainActivity)getActivity()).MetodoCalcularTotalAhorros()));
    }
}
