/*
 * Stand-in for AdMob's banner view: an empty frame, declared in layouts or built in code, that
 * keeps its unit id and size. Loading it contacts nothing and leaves it blank.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String idUnidad;
    private AdSize tamanio;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String idUnidad) {
        this.idUnidad = idUnidad;
    }

    public void setAdSize(AdSize tamanio) {
        this.tamanio = tamanio;
    }

    /** Answers with a blank banner: nothing is fetched and nothing is drawn. */
    public void loadAd(AdRequest request) {
    }
}
