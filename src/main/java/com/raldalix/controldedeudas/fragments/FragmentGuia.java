/*
 * Builds the welcome screen: a ViewPager filled by SliderAdapter, with a TabLayout of dots linked
 * to it, and two buttons that ask the hosting ActivityInicio to show the login or registration
 * fragment. The Google sign-in button is sized but given a click listener that does nothing.
 * newInstance and onCreate pass two optional strings through the arguments bundle into mParam1 and
 * mParam2.
 */
package com.raldalix.controldedeudas.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.raldalix.controldedeudas.R;
import com.raldalix.controldedeudas.activities.ActivityInicio;
import com.raldalix.controldedeudas.utilidades.SliderAdapter;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.tabs.TabLayout;

public class FragmentGuia extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SliderAdapter sliderAdapter;
    private View vista;
    private CallbackManager mFacebookCallbackManager;
    private AccessTokenTracker mFacebookAccessTokenTracker;
    private LoginButton mFacebookLoginButton;
    private GoogleApiClient mGoogleApiClient;

    private ConnectionResult mGoogleConnectionResult;
    public static final int RC_GOOGLE_LOGIN = 1;

    private boolean mGoogleIntentInProgress;
    private boolean mGoogleLoginClicked;
    private String mParam1;
    private String mParam2;

    public FragmentGuia() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the arguments so onCreate can read them back after the fragment is
     * created.
     */
    public static FragmentGuia newInstance(String param1, String param2) {
        FragmentGuia fragment = new FragmentGuia();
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
        vista = inflater.inflate(R.layout.fragment_guia, container, false);

        ViewPager viewPager = vista.findViewById(R.id.viewPager);
        sliderAdapter = new SliderAdapter(getContext());
        viewPager.setAdapter(sliderAdapter);
        TabLayout tabLayout = vista.findViewById(R.id.tabDots);
        // Passing true keeps the dots in step when the adapter's page set changes, one dot per
        // page.
        tabLayout.setupWithViewPager(viewPager, true);

        // The host activity must be ActivityInicio, since the cast fails for any other activity.
        vista.findViewById(R.id.Plogin).setOnClickListener(v -> {
            ((ActivityInicio) getActivity()).MostrarFragments(new FragmentLogin(), "FRAGMENT LOGIN");
        });
        vista.findViewById(R.id.Pregistrarse).setOnClickListener(v -> {
            ((ActivityInicio) getActivity()).MostrarFragments(new FragmentRegistro(), "FRAGMENT REGISTRO");
        });

        // Botón de login con Google, sin acción asignada
        SignInButton signInButton = vista.findViewById(R.id.login_with_google);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        // The listener is empty, so taps on this button do nothing.
        signInButton.setOnClickListener(v -> {
        });
        return vista;
    }
}
