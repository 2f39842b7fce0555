/*
 * Stand-in for AdMob's interstitial load callback: told when the ad has loaded.
 */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
