// Stand-in for the ad service's interstitial ad, which is not rebuilt here: it never has an ad loaded.
package unnamed;

import android.content.Context;

public class FullScreenAd {

    public FullScreenAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdEventListener listener) {
    }

    public void loadAd(AdLoadRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
