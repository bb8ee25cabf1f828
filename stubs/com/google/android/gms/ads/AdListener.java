// Stand-in for the ad service's listener of an interstitial ad, which is not rebuilt here.
package com.google.android.gms.ads;

/**
 * An interface here; the library's AdListener is an abstract class.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();
}
