/*
 * Stand-in for AdMob's banner view: an empty frame, declared in layouts or built in code, that
 * ignores its unit id and size. Loading it contacts nothing and leaves it blank.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A blank banner needs neither its unit id nor its size. */
    public void setAdUnitId(String idUnidad) {
    }

    public void setAdSize(AdSize tamanio) {
    }

    /** Answers with a blank banner: nothing is fetched and nothing is drawn. */
    public void loadAd(AdRequest request) {
    }
}
