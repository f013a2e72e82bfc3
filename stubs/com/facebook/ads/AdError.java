// Stand-in for the ad network's error type: no ad network can be had here.
package com.facebook.ads;

public class AdError {
}
