/*
 * Handles the ads of one activity: banner, native and interstitial. The constructor starts loading
 * an interstitial. showInterstitial shows one only after it has arrived, then clears it and loads
 * the next, so at most one is held. Banners are built into a given LinearLayout. Native ads are
 * requested on demand and placed into a FrameLayout when delivered. Ad unit ids come from string
 * resources.
 */
package com.raldalix.controldedeudas.utilidades;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalix.controldedeudas.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

// Publicidad de la app: banner, anuncio nativo e interstitial
public class Ads {

    private final Activity activity;
    /**
     * Null until onAdLoaded runs and again right after each show. A failed load leaves it null,
     * since only onAdLoaded is handled.
     */
    private InterstitialAd interstitialAd;

    public Ads(Activity activity) {
        this.activity = activity;
        //Dejamos cargado el primer interstitial
        CargarInterstitial();
    }

    //Metodo para poner un banner nuevo en el LinearLayout ad_view de la actividad
    public void setBanner(LinearLayout linearLayout) {
        // A null layout is ignored and no ad is requested.
        if (linearLayout == null) return;
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner));
        // Clearing first means repeated calls replace the earlier banner instead of stacking
        // banners.
        linearLayout.removeAllViews();
        linearLayout.addView(adView);
        PublicidadBanner(adView);
    }

    //Metodo para cargar el AdView de un layout
    public void PublicidadBanner(AdView adView) {
        if (adView != null) adView.loadAd(new AdRequest.Builder().build());
    }

    //Metodo para poner un anuncio nativo en el FrameLayout
    public void refreshNativeAd(FrameLayout frameLayout) {
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.nativo))
                .forNativeAd(nativeAd -> {
                    // Inflated with frameLayout only for its layout params, not attached. Old
                    // views are removed only after the new ad is bound, so the earlier ad stays
                    // visible until a new one arrives.
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, frameLayout, false);
                    MostrarNativeAd(nativeAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills headline, body and button from the ad. It then registers those three views on the
     * NativeAdView and attaches the ad itself.
     */
    private void MostrarNativeAd(NativeAd nativeAd, NativeAdView adView) {
        TextView titulo = adView.findViewById(R.id.ad_headline);
        TextView cuerpo = adView.findViewById(R.id.ad_body);
        Button boton = adView.findViewById(R.id.ad_call_to_action);
        titulo.setText(nativeAd.getHeadline());
        cuerpo.setText(nativeAd.getBody());
        boton.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(titulo);
        adView.setBodyView(cuerpo);
        adView.setCallToActionView(boton);
        adView.setNativeAd(nativeAd);
    }

    //Metodo para mostrar el interstitial cargado y cargar el siguiente
    public void showInterstitial() {
        if (interstitialAd != null) {
            // Clearing the field before reloading means a second call made before the next ad
            // loads does nothing.
            interstitialAd.show(activity);
            interstitialAd = null;
            CargarInterstitial();
        }
    }

    private void CargarInterstitial() {
        // The callback sets the field whenever the load finishes, which may be long after this
        // call returns.
        InterstitialAd.load(activity, activity.getString(R.string.interstitial), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }
}
