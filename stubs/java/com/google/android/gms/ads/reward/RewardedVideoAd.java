// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: no ad is ever fetched or shown.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/** A rewarded video that never loads, so it never plays and never rewards. */
public class RewardedVideoAd {

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    /**
     * Does nothing, so isLoaded stays false; the library requests an ad and reports to the
     * listener.
     */
    public void loadAd(String adUnitId, AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
