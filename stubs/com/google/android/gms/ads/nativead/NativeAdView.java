/*
 * Stand-in for AdMob's native ad view: the frame, inflated from a layout, that holds the views
 * of one native ad.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The blank ad registers no clicks or impressions, so the views and the ad are not kept. */
    public void setHeadlineView(View vista) {
    }

    public void setBodyView(View vista) {
    }

    public void setCallToActionView(View vista) {
    }

    public void setNativeAd(NativeAd anuncio) {
    }
}
