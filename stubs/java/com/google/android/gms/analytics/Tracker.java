// Stand-in for Google Analytics, a service that is not rebuilt here: hits are built and dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    /**
     * The name is ignored, unlike the library, which keeps it on the tracker for later hits.
     */
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
