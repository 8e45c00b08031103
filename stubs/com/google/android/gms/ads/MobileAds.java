// Stand-in for AdMob's MobileAds (com.google.android.gms.ads.MobileAds): remembers the context it
// was initialised with; no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static Context initializedContext;

    public static void initialize(Context context) {
        initializedContext = context.getApplicationContext();
    }

    /** The application context of the last initialize call, or null before any. */
    public static Context getInitializedContext() {
        return initializedContext;
    }
}
