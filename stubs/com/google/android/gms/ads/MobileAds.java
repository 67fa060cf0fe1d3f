// Stand-in for the ad service's MobileAds, which no open registry serves: it starts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike the real MobileAds, which starts the ads SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
