package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's interstitial; the game only declares a field of this type.
 */
public class InterstitialAd {
}
