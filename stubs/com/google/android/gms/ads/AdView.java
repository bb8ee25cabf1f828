// Stand-in for the banner ad view of the ad service, which is not rebuilt here: a plain view that serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the library's AdView loads and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
