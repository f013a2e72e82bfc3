// Stand-in for the ad network's ad type: no ad network can be had here.
package com.facebook.ads;

public interface Ad {
}
