// Stand-in for the ad network's interstitial ad: no ad network can be had here. a() loads at once,
// b() says whether an ad is loaded, c() shows it, which closes at once: the ad is used up and the
// listener is told it was dismissed through e(Ad).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        loaded = true;
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        loaded = false;
        listener.e(this);
    }
}
