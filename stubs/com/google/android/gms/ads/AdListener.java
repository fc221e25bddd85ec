// Stand-in for Google AdMob: callbacks of an ad; with no ad network none of them is ever called.
package com.google.android.gms.ads;

public class AdListener {

    /**
     * Only onAdLoaded exists here, unlike AdMob's listener, which has more callbacks.
     */
    public void onAdLoaded() {
    }
}
