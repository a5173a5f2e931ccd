// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: no ad is ever fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner's place in the layout; it stays empty. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the library fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
