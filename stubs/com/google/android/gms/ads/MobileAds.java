// Stand-in for Google AdMob (com.google.android.gms.ads), an ad service that is not rebuilt:
// there is no ad network here, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
