// Stand-in for the ad service's listener of an interstitial ad, which is not rebuilt here.
package unnamed;

public interface AdEventListener {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();
}
