/*
 * Stand-in for AdMob's banner sizes: only the standard banner, which the blank stand-in banner
 * keeps but does not use.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {}
}
