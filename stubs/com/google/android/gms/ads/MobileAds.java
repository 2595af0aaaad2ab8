// Stand-in for AdMob's MobileAds (com.google.android.gms:play-services-ads is not served by Maven Central).
package com.google.android.gms.ads;

import android.content.Context;

/** There is no ad network to reach here, so initializing has nothing to set up. */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
