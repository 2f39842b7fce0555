/*
 * Stand-in for AdMob's native ad view: the frame, inflated from a layout, that holds the views
 * of one native ad and the ad they show.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View vistaTitulo, vistaCuerpo, vistaBoton;
    private NativeAd anuncio;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View vista) {
        vistaTitulo = vista;
    }

    public void setBodyView(View vista) {
        vistaCuerpo = vista;
    }

    public void setCallToActionView(View vista) {
        vistaBoton = vista;
    }

    public void setNativeAd(NativeAd anuncio) {
        this.anuncio = anuncio;
    }
}
