/*
 * Stand-in for an AdMob interstitial: a load answers later, on the main thread, with a blank
 * ad and contacts nothing. Showing one shows nothing but is counted in showCount, so that a
 * test can tell whether the app showed an interstitial.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    /** How many interstitials have been shown in this process; tests may set it back to 0. */
    public static int showCount = 0;

    private InterstitialAd() {}

    public static void load(Context context, String idUnidad, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        showCount++;
    }
}
