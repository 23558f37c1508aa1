// Stand-in for the ads SDK (play-services-ads is not served here): no ads are fetched.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing here; the real SDK initializes itself for the given app.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
