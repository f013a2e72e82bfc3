// Stand-in for the ad network's listener: no ad network can be had here. Of its callbacks this
// stand-in only ever calls e(Ad), when a shown ad is dismissed.
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void a(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
